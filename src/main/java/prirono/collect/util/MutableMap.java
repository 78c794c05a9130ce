package prirono.collect.util;

/**
 * Map that can be changed.
 */
public interface MutableMap extends MapCollection {

  /** Returns the previous value, or null. */
  Object put(Object key, Object value);

  /** Returns the removed value, or null. */
  Object remove(Object key);

  /**
   * Copies every entry of other into this map.
   */
  void putAll(MapCollection other);

  @Override
  MMapIterator mapIterator();

}
