package prirono.util;

/** A Locator interface for use with a heap.
 *
 * <p>
 * A Locator is associated with an object placed in a heap together with a priority key.
 * The implementor of this interface must provide setters and getters for integers and objects. */

public interface Locator
{	Object getValue();
	
	void setValue(Object value);
	
	// Sets the index of the entry
	void setIndex(int index);
					
	// Gets the index of the entry
	int getIndex();

	void setHeap(Object heap);
	
	/**
	 * Passing null asks whether the locator belongs to no heap at all.
	 */
	boolean belongsTo(Object heap);

	Object getKey();
	
	/**
	 * Replaces the key and returns the old key.
	 */
	Object swapKey(Object newKey);
}
