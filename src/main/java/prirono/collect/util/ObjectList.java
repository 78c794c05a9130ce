package prirono.collect.util;

/**
 * Ordered list of objects; add puts the element at the end.
 */
public interface ObjectList extends IndexedCollection, ArraySet {

  /** Throws NoSuchElementException when empty. */
  Object getLast();

  /**
   * Iterates in list order; its remove takes out the last returned element.
   */
  ListIterator listIterator();

}
