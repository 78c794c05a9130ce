package prirono.collect.util;

/**
 * Ordered list of objects; add and append put the element at the end.
 */
public interface ObjectList extends IndexedCollection, ArraySet {

  void append(Object element);

  /** Throws NoSuchElementException when empty. */
  Object getLast();

  ListIterator listIterator();

}
