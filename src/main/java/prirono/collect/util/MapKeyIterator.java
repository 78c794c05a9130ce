package prirono.collect.util;

/**
 * Iterates a map in the order of a given key array, reading each value from the map.
 */
public final class MapKeyIterator implements IMapIterator {

  private final Object[] keys;

  private final MapCollection map;

  /**
   * Starts before the first key; next pre-increments, so index names the key returned last.
   */
  private int index = -1;

  public MapKeyIterator(Object[] keys, MapCollection map) {
    this.keys = keys;
    this.map = map;
  }

  @Override
  public boolean hasNext() {
    return index + 1 < keys.length;
  }

  @Override
  public Object next() {
    return keys[++index];
  }

  @Override
  public Object nextValue() {
    return map.get(next());
  }

  @Override
  public Object currentValue() {
    // Valid only after next; with index -1 the array access throws.
    return map.get(keys[index]);
  }

  @Override
  public int size() {
    return keys.length;
  }

}
