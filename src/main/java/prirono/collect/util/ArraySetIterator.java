package prirono.collect.util;

/**
 * Iterator that can remove the element it returned last.
 */
public interface ArraySetIterator extends IIterator {

  /**
   * An iterator over nothing. It is its own instance rather than EmptyMapIterator.INSTANCE, which
   * would still be null here if EmptyMapIterator were initialized first.
   */
  EmptyMapIterator EMPTY = new EmptyMapIterator();

  /** Removes the element returned last and returns it (for maps its value). */
  Object remove();

}
