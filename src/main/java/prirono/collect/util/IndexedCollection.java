package prirono.collect.util;

/**
 * Collection whose elements can be read by position, from 0 to size()-1.
 */
public interface IndexedCollection extends ICollection {

  /**
   * The element at the position; index must lie in 0 to size()-1.
   */
  Object get(int index);

}
