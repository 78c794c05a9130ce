package prirono.collect.util;

/**
 * Non-generic iterator. next and nextKey are the same step under two names: implementations
 * define one of them and the other follows.
 */
public interface IIterator {

  boolean hasNext();

  /** Total size of the iterated collection, not the number of elements left. */
  int size();

  /** Steps forward and returns the element (for maps the key). */
  default Object next() {
    return nextKey();
  }

  default Object nextKey() {
    return next();
  }

}
