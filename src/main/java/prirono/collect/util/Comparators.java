package prirono.collect.util;

/**
 * Shared comparators.
 */
public final class Comparators {

  /** Orders by String.valueOf text; null sorts first. */
  public static final ObjectComparator DEFAULT = new NaturalComparator();

  /**
   * Orders Comparable values of the same class by compareTo (so numbers by value), anything else
   * like DEFAULT; null sorts first.
   */
  public static final ObjectComparator NATURAL = new ObjectComparator() {
    @Override
    public int compare(Object o1, Object o2) {
      // The same-class check keeps compareTo from getting a foreign type, e.g. Integer with Long,
      // which would throw ClassCastException.
      if (o1 != null && o2 != null && o1.getClass() == o2.getClass() && o1 instanceof Comparable) {
        return ((Comparable) o1).compareTo(o2);
      }
      return DEFAULT.compare(o1, o2);
    }
  };

  private Comparators() {
  }

}
