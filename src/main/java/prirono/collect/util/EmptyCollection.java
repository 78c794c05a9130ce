/*
 * A collection that holds nothing: size is zero, lookups find nothing, getFirstKey throws
 * NoSuchElementException, and both iteration methods hand out the shared EmptyMapIterator.
 */
package prirono.collect.util;

import java.util.NoSuchElementException;

import prirono.util.ArrayUtils;

public class EmptyCollection implements Collection {

	EmptyCollection() {}

	@Override
	public final int size() {
		return 0;
	}

	@Override
	public final boolean isEmpty() {
		return true;
	}
	
	@Override
	public IIterator iterator() {
		return typedIterator();
	}

	@Override
	public final int keys(Object[] a) {
		return 0;
	}

	public final IMapIterator typedIterator() {
		return EmptyMapIterator.INSTANCE;
	}
	
    @Override
    public final String toString() {
        return "[]";
    }
    
	@Override
	public final Object getFirstKey() {
		throw new NoSuchElementException();
	}

	@Override
	public final boolean containsKey(Object key) {
		return false;
	}

	@Override
	public final Object[] keys() {
		return ArrayUtils.EMPTY_OBJECTS;
	}
	
	/**
	 * Shared empty map instance; EmptyMap subclasses this class, so it inherits every empty answer
	 * above.
	 */
	public static final MapCollection EMPTY_MAP = new EmptyMap();

}
