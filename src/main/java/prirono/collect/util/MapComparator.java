/*
 * Orders two MapCollections: a smaller map sorts first. With equal sizes but different key sets,
 * it finds the smallest key of a that b lacks and returns 1 if b has any key absent from a that
 * sorts below it, else -1. With equal key sets, it compares values key by key in keyComparator
 * order. For a {x,z} and b {x,y}, the candidate is z and y sorts below it, so the result is 1.
 */
package prirono.collect.util;

import prirono.util.ArrayUtils;

public final class MapComparator implements ObjectComparator {

  private final ObjectComparator keyComparator;

  private final ObjectComparator valueComparator;

  @Override
  public int compare(Object o1, Object o2) {
    int result = 0, temp;
    MapCollection a=(MapCollection)o1, b=(MapCollection)o2;
    if ((temp = a.size()-b.size())!=0) {
      result=temp;
    } else if (!a.isEmpty()){
      Object[] ka = a.keys();
      for (int a2=0;a2<ka.length;a2++) {
        if (!b.containsKey(ka[a2])) {
          Object candidate = ka[a2];
          // a2 is the first missing key, so this scan leaves candidate as the smallest key of a
          // absent from b.
          for (int a3=a2+1;a3<ka.length;a3++) {
            if (!b.containsKey(ka[a3])) {
              if (keyComparator.compare(ka[a3],candidate)<0) {candidate=ka[a3];}
            }

          }
          for (IIterator bb = b.mapIterator();bb.hasNext();) {
            Object key = bb.next();
            if (!a.containsKey(key)) {
              if (keyComparator.compare(key,candidate)<0) return 1;
            }
          }
          return(-1);
        }
      }
      ArrayUtils.sortAll(ka, keyComparator);
      for (int d=0;d<ka.length;d++) {
        temp = valueComparator.compare(a.get(ka[d]), b.get(ka[d]));
        if (temp != 0) return temp;
      }
    }
    return result;
  }

  public MapComparator(ObjectComparator keyComparator, ObjectComparator valueComparator) {
    this.keyComparator = keyComparator;
    this.valueComparator = valueComparator;
  }


}
