package prirono.collect.util;

/**
 * Non-generic iterator.
 */
public interface IIterator {

  /**
   * True while next has an element left to return.
   */
  boolean hasNext();

  /** Total size of the iterated collection, not the number of elements left. */
  int size();

  /** Steps forward and returns the element (for maps the key). */
  Object next();

}
