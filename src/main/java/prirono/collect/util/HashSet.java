/*
 * Stores elements as keys of a private HashMap, each mapped to an empty string, so null elements
 * work and membership, hashing, equality and iteration all come from the map. add reports true
 * only for a new element, because put returns null for a fresh key and the old empty string
 * otherwise.
 */
package prirono.collect.util;

import prirono.KeyedCollection;

public final class HashSet implements ArraySet, KeyedCollection {

     private final HashMap map;

     @Override
     public boolean add(Object obj) {
          boolean result;
          result = map.put(obj, "") == null;
          return result;
    }

     public HashSet() {
          map = new HashMap();
     }

     @Override
     public boolean addAll(Collection c) {
          boolean result = false;
          // Uses |= so every element is still added after one returns true.
          for (IIterator it = c.iterator(); it.hasNext();) {
               Object t = it.next();
               result |= add(t);
          }
          return result;
     }

     @Override
     public int keys(Object[] keys) {
          return map.keys(keys, 0);
     }

     @Override
     public int hashCode() {
          return map.hashCode();
     }

     @Override
     public int size() {
          return map.size();
     }

     public HashSet(int i) {
          map = new HashMap(i);
     }

     @Override
     public boolean isEmpty() {
          return map.isEmpty();
     }

     @Override
     public IIterator iterator() {
          return setIterator();
     }

     @Override
     public Object[] keys() {
          return map.keys();
     }

     @Override
     public boolean equals(Object other) {
          if (!(other instanceof HashSet)) return false;
          return map.equals(((HashSet)other).map);
     }
     public ArraySetIterator setIterator() {
          return map.iterator();
     }

     @Override
     public boolean containsKey(Object obj) {
          return map.containsKey(obj);
     }
     /**
      * True exactly when the element was present, since add stores only the non-null empty string
      * as a value.
      */
     public boolean remove(Object obj) {
          return map.remove(obj) != null;
     }
     @Override
     public Object getFirstKey() {
          return map.getFirstKey();
     }
}
