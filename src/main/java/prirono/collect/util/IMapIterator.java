package prirono.collect.util;

/**
 * Iterator over the entries of a map: next steps to the next entry and returns its key, the value
 * methods read the value of the entry stepped to.
 */
public interface IMapIterator extends IIterator {

  /** Steps to the next entry and returns its value. */
  Object nextValue();

  /**
   * The value of the entry last stepped to by next or nextValue.
   */
  Object currentValue();

}
