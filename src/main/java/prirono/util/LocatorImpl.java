/*
 * Stores a heap entry's key, value, owning heap and slot index, which a heap updates through the
 * setters as entries move.
 */
package prirono.util;

public final class LocatorImpl implements Locator
{	private Object heap;
	private Object key;
	private Object value;
	private int index;
	
	/**
	 * Starts with no heap and index -1, so belongsTo(null) holds until a heap claims the entry.
	 */
	public LocatorImpl(Object key1, Object value1)
	{	this(key1, value1, -1);
	}

	LocatorImpl(Object key1, Object value1, int index)
	{	key = key1;
		value = value1;
		this.index = index;
	}

	/**
	 * Identity comparison, so only the exact heap object matches.
	 */
	@Override
	public final boolean belongsTo(Object heap)
	{	return this.heap == heap;
	}

	@Override
	public final Object getValue()
	{
		return value;
	}

	@Override
	public final void setValue(Object value1)
	{
		value=value1;
	}

	@Override
	public final Object getKey()
	{
		return this.key;
	}

	@Override
	public final Object swapKey(Object newKey)
	{	Object oldKey = this.key;
		key = newKey;
		return oldKey;
	}

	@Override
	public final void setIndex(int newIndex)
	{	index = newIndex;
	}

	@Override
	public final void setHeap(Object newHeap)
	{	heap = newHeap;
	}

	@Override
	public final int getIndex()
	{	return index;
	}

	@Override
	public final String toString()
	{	return "LocatorImpl(" + key + ", " + value + ") in heap " + heap + "[" + index + "]";
	}
}
