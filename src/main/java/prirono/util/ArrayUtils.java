package prirono.util;

import prirono.collect.util.ObjectComparator;

/**
 * Array helpers: comparison, hashing and sorting.
 */
public final class ArrayUtils
{	public static final Object[] EMPTY_OBJECTS = {};

	public static final byte[] EMPTY_BYTES = {};

	/**
	 * Compares the first commonLength bytes of two arrays.
	 */
	public static boolean prefixEqual(byte[] left, byte[] right, int commonLength)
	{	boolean same = true;
		if(left == null)
		{	if(right != null)
				same = false;
		} else if(right == null)
			same = false;
		else if(left.length < commonLength || right.length < commonLength)
			same = false;
		else
			for(int i = 0; i < commonLength; i++)
				if(left[i] != right[i])
				{	same = false;
					break;
				}
		return same;
	}

	/* Compare two blocks of data, that is assume them to be immutable. Faster than using equals */
	public static boolean bytesEqual(byte[] left, byte[] right)
	{	boolean same = false;
		if(left == right)
			same = true;
		else
			if(left == null || right == null || left.length != right.length)
				same = false;
			else
			{	for(int i = 0; i < left.length; i++)
					if(left[i] != right[i])
						return same;
				same = true;
			}
		return same;
	}

	/* Calculate a hash-code over the elements of the array. */
	public static int hashArray(Object[] array)
	{	int hash = array.length - 1413209297;
		for( int i = 0; i < array.length; i++)
		{	int sum = hash + ( array[i] == null? 1265435: array[i].hashCode() );
			hash = ( sum << 1 ) | ( sum >>> 31 );
        }
        return hash;
	}

	public static void sortAll(Object[] targetArray, prirono.collect.util.ObjectComparator compare)
	{
		sortRange( targetArray, 0, targetArray.length, compare );
	}

	/** Sorts a range of the array by passing it through a priority heap. */
	public static void sortRange(Object[] targetArray, int offset, int length,
			prirono.collect.util.ObjectComparator compare)
	{	if(targetArray.length > 1)
		{	PriorityHeap heap = new PriorityHeap( compare, length );
			for(int i = offset; i < offset + length; i++)
				heap.add( targetArray[i] );
			for(int i = offset; i < offset + length; i++)
				targetArray[i] = (heap.poll());
		}
	}
	
	public static void sortObjects(ObjectComparator cmp, Object[] array)
	{	if(array.length > 1)
			quickSortRange( cmp, array, 0, array.length - 1 );
	}

	public static void quickSortRange(ObjectComparator cmp, Object[] array, int beg, int end)
	{	Object c = array[(beg + end) >>> 1];
		int l = beg;
		int r = end;
		while(true)
		{
			while(cmp.compare( array[l], c ) < 0)
				++l;
			while(cmp.compare( array[r], c ) > 0)
				--r;
			if(l <= r)
			{	Object hold = array[l];
				array[l] = array[r];
				array[r] = hold;
				++l;
				--r;
			}
			if(l > r)
			{	if( beg < r )
					quickSortRange( cmp, array, beg, r );
				if(l < end)
					quickSortRange( cmp, array, l, end );
				break;
			}
		}
	}
}
