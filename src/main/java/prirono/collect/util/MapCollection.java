package prirono.collect.util;

/**
 * Read access to a map.
 */
public interface MapCollection extends Collection {

  /** The empty map (its own instance, for the same reason as ArraySetIterator.EMPTY). */
  MapCollection EMPTY = new EmptyMap();

  /** Returns null for a missing key. */
  Object get(Object key);

  /** Returns an iterator over the entries. */
  IMapIterator mapIterator();

}
