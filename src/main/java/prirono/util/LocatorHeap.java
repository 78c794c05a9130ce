package prirono.util;

import prirono.collect.util.Collection;
import prirono.collect.util.IIterator;

/** 
 *  This class provides a very fast data structure making it possible to find the smallest element in a heap. 
 */
public final class LocatorHeap implements Collection
{	private int size = 0;
	private final prirono.collect.util.ObjectComparator comparator;
	private Locator[] heap;

	/**
	 * Slots start at 1, so children of i are 2i and 2i+1 and the parent is i/2.
	 */
	private final int leftChild(int index)
	{	return index << 1; 
	}
	
	private final int parentIndex(int index)
	{	 return index >>> 1;
	}
	
	private final boolean isRoot(int index) 
	{  return index == 1; 
	}
	
	/* Swap contents of boxes */
	private final void swapEntries(int index1, int index2)
	{	Locator hold = heap[index1];
		heap[index1] = heap[index2];
		heap[index2] = hold;
		heap[index1].setIndex(index1);
		heap[index2].setIndex(index2);
	};
	
	private int checkedIndexOf(Locator locator)
	{	int index = locator.getIndex();
		/** First of all, is this locator from this heap?*/
		if(! locator.belongsTo(this))
			throw new RuntimeException("The locator " + locator + " is not from this locator heap " + this);
		/** Secondly, is the position within the heap?*/
		if(index > size)
			throw new RuntimeException("Inconsitency in locatorheap at index " + index + ". Size: " + size);
		/** Thirdly, does the slot hold this locator?*/
		if(heap[ index ] != locator)
			throw new RuntimeException("Inconsitency in locatorheap at index " + index  + ".\nIs       " +  heap[ index ] + "\nExpected " + locator);
		return index;
	}

	/**
	 * Remove element from the heap.
	 * 
	 * @param locator
	 */
	public void remove(Locator locator)
	{	int index = checkedIndexOf(locator);
		// Moves the last entry into the freed slot, then restores order from there unless the
		// freed slot was the last.
		heap[index] = heap[size];
		heap[index].setIndex(index);
		heap[size] = null;
		locator.setHeap(null);
		size--;
		if(index <= size)
			fixAt(index);
	}

	/** 
	 * Register a locator in the heap.
	 * 
	 * @param newEntry
	 */
	public Locator add(Locator newEntry)
	{	if(!newEntry.belongsTo(null))
			throw new RuntimeException("Locator already belongs to a heap: " + newEntry);
		// size is raised before placing, and the array grows when the new slot would be out of
		// range.
		newEntry.setHeap(this);
		size++;
		if(size == heap.length)
			grow();
		newEntry.setIndex(size);
		heap[size] = newEntry;
		
		siftUp( size );
		return newEntry; 
	}

	/** 
	 * Restores the heap order after the key of the given locator has changed. 
	 * @param locator
	 */
	public void updateLocator(Locator locator)
	{	int index = checkedIndexOf(locator);
		fixAt(index);
	}
	
	/* Returns the smallest entry. If heap is empty it's null. */
	public Locator min()
	{	
		return size == 0? null: heap[ 1 ];
	}

	/* Returns the key of the smallest entry. If heap is empty it's null. */
	public Object minKey()
	{	return size > 0? heap[ 1 ].getKey(): null;
	}

	/**
	 * Throws on an empty heap, unlike minKey.
	 */
	@Override
	public Object getFirstKey()
	{	return min().getKey();
    }
	
	/* Returns and removes the smallest entry. If the heap is empty it is null. */
	public Locator poll()
	{	Locator min;
		if(size == 0)
			min = null;
		else
		{	min = heap[ 1 ];
			remove( heap[ 1 ] );
		}
		return min;
	}
	
	private void siftUp(int index)
	{	while(true)
		{	if(isRoot( index ))
				break;
			if( comparator.compare( heap[index].getKey(), heap[parentIndex( index )].getKey()) < 0)
			{	swapEntries(index, parentIndex( index ));
				index = parentIndex(index);
			}
			else
				break; 
		}
	}
	
	private void siftDown(int index)
    {	while(true)
    	{	int left = leftChild( index );
    		if(left > size)
    			break;
    		// Chooses the smaller of two children when both exist.
    		if( left < size && comparator.compare( heap[left].getKey(), heap[left + 1].getKey()) > 0)
    			left++;
    		if(comparator.compare( heap[index].getKey(), heap[left].getKey()) > 0)
    		{	swapEntries(index, left);
    			index = left;
    		}
    		else
    			break; // The currently sifted object is not larger than its smaller child
    	}
    }

	private void fixAt(int index)
	{	if(isRoot(index) || comparator.compare( heap[index].getKey(), heap[parentIndex(index)].getKey()) >= 0)
			siftDown(index);
		else
		{
			swapEntries(index, parentIndex(index));
			siftUp(parentIndex(index));
		}
	}
    
    @Override
    public int size()
    {	return size;
    }

    public prirono.collect.util.ArraySetIterator newIterator()
    {	return isEmpty()? prirono.collect.util.ArraySetIterator.EMPTY: new LocatorHeapIterator(this);
   }

    public void grow()
    {	int newSize = 16;
    	// Doubles from 16 until it exceeds size.
    	while(newSize <= size)
    		newSize += newSize;
  		// Copies slots 1..size, except the newest which add writes after growing.
  		int moresize = size - (heap.length == size? 1: 0);
    	Locator[] newHeap = new Locator[newSize];
        System.arraycopy( heap, 1, newHeap, 1, moresize );
        heap = newHeap;
    }


    @Override
    public boolean containsKey(Object key)
    {	if(key == null || !(key instanceof Locator))
    		return false;
    	for(int i = 1; i <= size; i++)
    		if(heap[i] == key || key.equals( heap[i] ) )
    			return true;
        return false;
    }

    @Override
    public Object[] keys()
    {	Object[] out = new Object[ size ];
    	copyKeysTo(out, 0);
    	return out;
    }

    @Override
    public int keys(Object[] target)
    {	return copyKeysTo(target, 0);
    }

    public int copyKeysTo(Object[] target, int offset)
    {	System.arraycopy( heap, 1, target, offset, size);
    	return size;
    }

    public LocatorHeap( prirono.collect.util.ObjectComparator comp )
    {	comparator = comp;
    	heap = new Locator[16];
    }

	@Override
	public boolean isEmpty()
	{	return size == 0;
	}

	@Override
	public IIterator iterator()
	{	return newIterator();
	}

	static int sizeOf(LocatorHeap instance)
	{	return instance.size;
	}

	static Locator[] heapArray(LocatorHeap instance)
	{	return instance.heap;
	}
}
