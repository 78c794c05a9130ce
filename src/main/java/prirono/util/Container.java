package prirono.util;

/**
 * Something that holds a number of elements.
 */
public interface Container {

  int size();

  boolean isEmpty();
}
