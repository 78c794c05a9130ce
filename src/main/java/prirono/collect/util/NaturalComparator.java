/*
 * Orders objects by comparing their String.valueOf text; the same reference, including two nulls,
 * gives 0, and null sorts before any other value.
 */
package prirono.collect.util;

public class NaturalComparator implements ObjectComparator {

  @Override
  public int compare(Object o1, Object o2) {
    int retval = 0;
    if (o1 == o2) retval = 0; else
    if (o1 == null) retval = -1;else 
      if (o2== null) retval = 1; else {
        String name1=String.valueOf(o1), name2=String.valueOf(o2);
        retval = name1.compareTo(name2);
        
    }
    return retval;
  }

  NaturalComparator() {
  }

}
