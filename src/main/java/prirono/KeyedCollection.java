package prirono;

/**
 * Collection whose elements are looked up by key.
 */
public interface KeyedCollection {

  boolean containsKey(Object key);

  Object getFirstKey();

}
