/*
 * Maps keys to values with two parallel CircularBuffers, where the entry at logical position i is
 * the key at i in keys paired with the value at i in values. Each lookup is a linear, equals-based
 * scan of the keys buffer. put and remove always change both buffers at the same index, so they
 * stay the same length. ArrayMapIterator reads and removes through the package-level keysOf and
 * valuesOf accessors, so it works on the same buffers the map changes.
 */
package prirono.collect.util;

import prirono.KeyedCollection;
import prirono.util.CharArrayBuilder;
import prirono.util.Container;
import prirono.util.TextAppendable;
import prirono.util.TextSink;

public final class ArrayMap implements MutableMap, Container, TextAppendable, KeyedCollection {

  /**
   * Keys in the order of their latest put, with no two equal; the position indexOf finds here is
   * the one read or removed in values.
   */
  private final CircularBuffer keys;
  private final CircularBuffer values;
  
  @Override
  public Object remove(Object prototype) {
    // An absent key and a key mapped to null both give null; removing at the same index in both
    // buffers keeps the pairs aligned.
    int path = keys.indexOf(prototype);
    Object result;
    if (path<0) result = null; else {
      keys.removeAt(path);
      result = values.removeAt(path);
    }
    return result;
  }

  public void putAllFrom(IMapIterator iterator) {
    while (iterator.hasNext()) {
      // next must come before currentValue, because the iterator's current entry moves only on
      // next.
      put(iterator.next(), iterator.currentValue());
    }
  }

  @Override
  public Object put(Object key, Object value) {
    // An entry with an equal key is removed first and its value returned; the new entry goes last.
    Object result = remove(key);
    keys.add(key);
    values.add(value);
    return result;
  }

  static CircularBuffer valuesOf(ArrayMap m) {
    return m.values;
  }

  @Override
  public MapIterator mapIterator() {
    return new ArrayMapIterator(this);
  }

  @Override
  public TextSink appendTo(TextSink sink) {
    sink.writeChar('{');
    for (int i=0;i<keys.size();i++) {
      if (i!=0) sink.writeChar(',');
      sink.writeObject(keys.get(i)).writeChar('=').writeObject(values.get(i));
    }
    sink.writeChar('}');
    return sink;
  }

  @Override
  public Object get(Object key) {
    int position = keys.indexOf(key);
    return position<0?null:values.get(position);
  }

  @Override
  public boolean isEmpty() {
    return keys.isEmpty();
  }

  public ArrayMap(int initialCapacity) {
    this.keys = new CircularBuffer(initialCapacity);
    this.values = new CircularBuffer(initialCapacity);
  }

  @Override
  public void putAll(MapCollection m) {
    if ((m != null) && (!m.isEmpty())) putAllFrom(m.mapIterator());
  }

  @Override
  public Object getFirstKey() {
    return keys.getFirstKey();
  }

  public ArrayMap() {
    this(4);
  }

  @Override
  public boolean containsKey(Object prototype) {
    return keys.containsKey(prototype);
  }

  @Override
  public MapIterator iterator() {
    return new ArrayMapIterator(this);
  }

  static CircularBuffer keysOf(ArrayMap m) {
    return m.keys;
  }

  @Override
  public String toString() {
    // The 32 characters per entry only presize the builder; appendTo writes the text as
    // {k1=v1,k2=v2}.
    return appendTo(new CharArrayBuilder(keys.size()*32)).toString();
  }

  @Override
  public int size() {
    return keys.size();
  }

  @Override
  public Object[] keys() {
    return keys.keys();
  }

  @Override
  public int keys(Object[] buffer) {
    return keys.keys(buffer);
  }

}
