package prirono.collect.util;

/**
 * Map iterator working by position.
 */
public interface MapIterator extends MMapIterator {

}
