package prirono.collect.util;

/**
 * Non-generic collection of keys (elements for lists and sets, keys for maps).
 */
public interface Collection {

  /**
   * Number of keys; for a map, the number of entries.
   */
  int size();

  boolean isEmpty();

  IIterator iterator();

  /** Returns a new array holding all keys. */
  Object[] keys();

  /** Copies all keys into target from index 0 and returns how many were copied. */
  int keys(Object[] target);

  /** Throws NoSuchElementException when empty, unless the implementation says otherwise. */
  Object getFirstKey();

  /**
   * For a map this tests keys, not values.
   */
  boolean containsKey(Object key);

}
