package prirono.collect.util;

/**
 * Iterator over a list; remove removes the element returned last and returns it.
 */
public interface ListIterator extends IIterator {

  /**
   * Takes out the element the last next call gave and returns it.
   */
  Object remove();

}
