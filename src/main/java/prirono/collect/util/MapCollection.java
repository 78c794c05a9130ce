package prirono.collect.util;

/**
 * Read access to a map. The iterator methods all return an iterator over the entries; they are one
 * method under several names, and implementations define at least one of mapIterator,
 * typedIterator and typedMapIterator.
 */
public interface MapCollection extends Collection {

  /** The empty map (its own instance, for the same reason as ArraySetIterator.EMPTY). */
  MapCollection EMPTY = new EmptyMap();

  /** Returns null for a missing key. */
  Object get(Object key);

  default IMapIterator mapIterator() {
    return typedMapIterator();
  }

  default IMapIterator typedMapIterator() {
    return typedIterator();
  }

  default IMapIterator typedIterator() {
    return mapIterator();
  }

  default IMapIterator mapIterator_2() {
    return mapIterator();
  }

  default IMapIterator iterator_2() {
    return mapIterator();
  }

  default IMapIterator entryIterator() {
    return mapIterator();
  }

}
