/*
 * Holds one key and value pair and reports size 1 with no backing map. currentValue returns the
 * value whether or not the pair has been consumed, and next keeps returning the same key, so
 * ArrayMap.putAllFrom's next-then-currentValue loop reads the pair exactly once.
 */
package prirono.collect.util;

/**
 * Yields one entry; hasNext is false after either next or nextValue.
 */
public final class SingleEntryMapIterator implements IMapIterator {

  private final Object key;

  private Object value;

  private boolean consumed;

  @Override
  public Object next() {
    consumed = true;
    return key;
  }

  @Override
  public Object nextValue() {
    consumed = true;
    return value;
  }

  public SingleEntryMapIterator(Object key,Object value) {
    this.key = key;
    this.value = value;
    this.consumed = false;
  }

  @Override
  public Object currentValue() {
    return value;
  }

  @Override
  public int size() {
    return 1;
  }

  @Override
  public boolean hasNext() {
    return !consumed;
  }

}
