package prirono.util;

/* Iterates over the slots of a LocatorHeap, which start at 1; remove() takes the visited locator out of the heap. */
public final class LocatorHeapIterator implements prirono.collect.util.ArraySetIterator
{	final LocatorHeap heap;
	boolean atStart;
	Locator current;
	int index;

	@Override
	public boolean hasNext()
	{
		// Before the first next the slot at index is unread, afterwards the following slot.
		return atStart?
			index <= LocatorHeap.sizeOf( heap ):
			index+1 <= LocatorHeap.sizeOf( heap );
	}
	
	@Override
	public Object next()
	{	if(atStart)
		{	atStart = false;
			current = null;
			return LocatorHeap.heapArray( heap )[index];
		}
		return LocatorHeap.heapArray( heap )[++index];
	}

	@Override
	public Object remove()
	{	if(atStart)
			return current;
		// Removing moves the last entry into this slot, so the next call revisits the same index.
		atStart = true;
		current = LocatorHeap.heapArray( heap )[index];
		heap.remove( current );
		return current;
	}
	
	@Override
	public int size()
	{
		return LocatorHeap.sizeOf( heap );
	}

	public LocatorHeapIterator(LocatorHeap myHeap)
	{	this.heap = myHeap;
		atStart = true;
		current = null;
		index = 1;
	}
	
}
