/*
 * Orders collections by size first and, when sizes match, by the first pair of elements in
 * iteration order that the element comparator finds unequal.
 */
package prirono.collect.util;

/**
 * Orders collections by size, then element by element in iteration order.
 */
public final class CollectionComparator implements ObjectComparator {

  private final ObjectComparator elementComparator;

  public CollectionComparator(ObjectComparator elementComparator) {
    this.elementComparator = elementComparator;
  }

  @Override
  public int compare(Object o1, Object o2) {
    Collection a = (Collection) o1, b = (Collection) o2;
    // Sizes 3 and 5 give -2, so the smaller collection sorts first.
    int result = a.size() - b.size();
    if (result != 0) return result;
    for (IIterator ia = a.iterator(), ib = b.iterator(); ia.hasNext() && ib.hasNext();) {
      result = elementComparator.compare(ia.next(), ib.next());
      if (result != 0) return result;
    }
    return 0;
  }

}
