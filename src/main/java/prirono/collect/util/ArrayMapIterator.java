/*
 * Steps through an ArrayMap by logical position, reading and removing directly in the map's key
 * and value buffers. Because remove shifts later entries down, leaving index unchanged and letting
 * the following advance clear fresh instead of incrementing means the entry that moved into index
 * is returned next. remove while already fresh removes nothing and returns the cached value, which
 * is null before the first advance.
 */
package prirono.collect.util;

import java.util.NoSuchElementException;

/**
 * Walks an ArrayMap by position; after remove, fresh holds the removed key and value until the
 * next advance.
 */
public final class ArrayMapIterator implements MapIterator {

  private Object cachedKey;

  private Object cachedValue;

  final ArrayMap map;

  private int index;
  private boolean fresh;
  
  public Object currentKey() {
    // While fresh this returns the cached removed key, or null before any advance, rather than
    // reading the buffer.
    return fresh?cachedKey:ArrayMap.keysOf(map).get(index);
  }

  @Override
  public int size() {
    return ArrayMap.keysOf(map).size();
  }

  public ArrayMapIterator(ArrayMap map) {
    this.map = map;
    this.index = 0;fresh=true;
  }

  @Override
  public Object remove() {
    Object result;
    if (fresh) {
      result = cachedValue;
    } else {
      fresh=true;
      cachedKey =  ArrayMap.keysOf(map).removeAt(index);
      result = cachedValue = ArrayMap.valuesOf(map).removeAt(index);
    }
    return result;
  }

  @Override
  public boolean hasNext() {
    boolean result = true;
    // When fresh, the entry at index itself is still to come; otherwise index+1 must exist. For
    // example, size 3 with index 2 not fresh gives false.
    if (fresh) {
      if (index >= ArrayMap.keysOf(map).size()) result = false;
    } else {
      if ((index+1) >= ArrayMap.keysOf(map).size()) result = false;
    }
    return result;  }

  @Override
  public Object currentValue() {
    return fresh?cachedValue:ArrayMap.valuesOf(map).get(index);
  }

  private void advance() {
    if (!hasNext()) throw new NoSuchElementException();
    if (fresh) {fresh=false;cachedValue=null;cachedKey=null;}else{index++;}
  }

  @Override
  public Object nextValue() {
    advance();
    return currentValue();
  }

  @Override
  public Object next() {
    advance();
    return currentKey();
  }

}
