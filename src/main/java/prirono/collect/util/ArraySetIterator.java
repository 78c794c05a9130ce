package prirono.collect.util;

/**
 * Iterator that can remove the element it returned last. remove and current are the same step
 * under two names: implementations define one of them and the other follows.
 */
public interface ArraySetIterator extends IIterator {

  /**
   * An iterator over nothing. It is its own instance rather than EmptyMapIterator.INSTANCE, which
   * would still be null here if EmptyMapIterator were initialized first.
   */
  EmptyMapIterator EMPTY = new EmptyMapIterator();

  /** Removes the element returned last and returns it (for maps its value). */
  default Object remove() {
    return current();
  }

  default Object current() {
    return remove();
  }

}
