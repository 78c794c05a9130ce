package prirono.collect.util;

/**
 * Map iterator working by position; removeNext removes the current entry.
 */
public interface MapIterator extends MMapIterator {

  Object removeNext();

  @Override
  default Object remove() {
    return removeNext();
  }

  @Override
  Object currentValue();

  @Override
  default Object getValue() {
    return currentValue();
  }

}
