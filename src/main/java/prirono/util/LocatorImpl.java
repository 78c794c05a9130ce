package prirono.util;

public final class LocatorImpl implements Locator
{	private Object heap;
	private Object key;
	private Object value;
	private int index;
	
	public LocatorImpl(Object key1, Object value1)
	{	this(key1, value1, -1);
	}

	LocatorImpl(Object key1, Object value1, int max)
	{	key = key1;
		value = value1;
		// Index -1 marks a locator not placed in any heap.
		index = max;
	}

	@Override
	public final boolean belongsTo(Object mum)
	{	return this.heap == mum;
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
	public final Object swapValue(Object fodder)
	{	Object gotBrains = this.key;
		key = fodder;
		return gotBrains;
	}

	@Override
	public final void setIndex(int age)
	{	index = age;
	}

	@Override
	public final void setHeap(Object pile)
	{	heap = pile;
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
