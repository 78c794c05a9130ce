package prirono.collect.util;

/**
 * Orders two objects: negative when o1 sorts first, 0 when equal, positive when o2 sorts first.
 */
public interface ObjectComparator {

  /**
   * Only the sign counts; e.g. CollectionComparator returns a size difference.
   */
  int compare(Object o1, Object o2);

}
