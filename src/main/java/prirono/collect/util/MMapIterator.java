package prirono.collect.util;

/**
 * Map iterator that can remove the current entry.
 */
public interface MMapIterator extends IMapIterator, ArraySetIterator {

}
