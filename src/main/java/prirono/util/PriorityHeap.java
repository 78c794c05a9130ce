package prirono.util;

import prirono.collect.util.ObjectComparator;

/** 
 * Binary heap ordered by the given comparator; the root holds the least element. 
 */
public final class PriorityHeap {


	protected int size = 0;			// Number of elements in the heap array 
	
	protected Object[] heap;			// The heap array 
	
	protected final ObjectComparator comparator;

	
	/** 
	 * Get the top of the heap. Deletes the element. 
	 */
	public Object poll() {
		Object value = null;
        if ( size >= 1 ) {
            value = heap[0];
		    size -= 1;
		    // The last element is reinserted from the root; its old slot is nulled after sifting
		    // so it does not remain referenced.
		    siftDown(0, heap[size]);
		    heap[size] = null;
       }
		return value;
	}
	
	
	/**
	 * Re-insert the value at position k. Used by poll(). 
	 * This moves the value down the heap until no child is smaller. 
	 */
	private void siftDown(int k, Object value) {
		int m;
        for ( ;; ) {
            m = leftChild(k);
            if ( m >= size ) break;

     	    int r = rightChild(k);
            // Picks the smaller child; on a tie the right child is chosen.
            if ( r < size  &&  comparator.compare(heap[m],heap[r]) >= 0 ) m = r;
		     
     	    // Stops when value is not greater than the smaller child, keeping the heap rule that
     	    // no child is less than its parent.
     	    if ( comparator.compare(value, heap[m]) <= 0 )  break;
            heap[k] = heap[m];
            k = m;
       }
       heap[k] = value;
   }
	
	
	/** 
	 * Calculate the left child. 
	 */
	protected final int leftChild(int k) {
		return k*2 + 1;
	}
	
	/** 
	 * Calculate the right child. 
	 */
	protected final int rightChild(int k) {
		return (k + 1) * 2;
	}
		
	/** 
	 * Calculate the parent. 
	 */
    protected final int parentIndex(int k) {
		return (k - 1) / 2;
	}

    public void add(Object o) {
    	grow(1);
    	int k = size;
    	size += 1;

        while ( k > 0 ) {
            int p = parentIndex(k);
            // Sifts up while o is strictly smaller than its parent, so equal elements keep
            // insertion below earlier ones.
            if ( comparator.compare(o, heap[p]) >= 0 )  break;
            heap[k] = heap[p];
            k = p;
        }
        heap[k] = o;
    }


    /**
	 * Creating a heap with given initial capacity that sorts the heap according to the given comparator. 
	 */
	public PriorityHeap(ObjectComparator comparator, int initialCapacity) {
		heap = new Object[initialCapacity <= 0 ? 1 : initialCapacity];
		this.comparator = comparator;
	}


	private void grow(int i) {
		int f = size + i;
		if ( f > heap.length ) {
			// Grows by half plus one, or exactly to f if that is more; capacity 1 becomes 2.
			Object[] newheap = new Object[Math.max(f, heap.length*3/2+1)];
	        System.arraycopy(heap, 0, newheap, 0, heap.length);
	        heap = newheap;
		}
	}

}
