package prirono.collect.util;

/**
 * Collection that can be added to; sets reject keys they already hold.
 */
public interface ArraySet extends Collection {

  /** Returns true if the collection changed. */
  boolean add(Object key);

  /** Returns true if the collection changed. */
  boolean addAll(Collection keys);

}
