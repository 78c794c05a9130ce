package prirono.collect.util;

import prirono.util.Locator;
import prirono.util.LocatorHeap;
import prirono.util.LocatorImpl;

/** A map implementation backed with a priority queue.  
 */
public final class LinkedMap implements MapCollection {

	@Override
	public IIterator iterator() {
		return mapIterator();
	}

	/**
	 * Locators hold the key in the value slot and the value in the key slot; newNode builds them
	 * swapped to match.
	 */
	private final LocatorHeap order; 
	private final HashMap index = new HashMap();
	/**
	 * Holds up to 16 retired locators for reuse, cutting allocation on churn.
	 */
	private final CircularBuffer pool = new CircularBuffer(16);
	
	/** Creates a new instance of LinkedMap 
	 * @param order The order of elements in this map.
	 */
	public LinkedMap(ObjectComparator order) {
		this.order = new LocatorHeap(order);
	}
	
	/** Removes a key from the map returning the value or null.
	 * 
	 * @param key The key for which the value that should be removed.
	 * @return The value removed.
	 */
	public Object removeKey(Object key) {
		Locator loc = (Locator)index.remove(key);
		if (loc == null) return null;
		order.remove(loc);
		// Because of the swapped slots, getKey returns the mapped value.
		Object v = loc.getKey();
		recycle(loc);
		return v;
	}
	
	private void recycle(Locator loc) {
		// Clears both slots so the pooled node keeps no references; once the pool holds 16, the
		// node is dropped.
		if (pool.size() < 16) {
			pool.add(loc);
			loc.swapKey(null);
			loc.setValue(null);
		}
	}

	/** Maps the key to the value, returning the previous value or null. */
	public Object put(Object key, Object value) {
		Locator loc = (Locator)index.get(key);
		if (loc != null) {
			Object v = loc.swapKey(value);
			// The heap position is refreshed after the value changes, since the order can depend
			// on it.
			order.updateLocator(loc);
			return v;
		}
		loc = newNode(key, value);
		index.put(key, loc);
		order.add(loc);
		return null;
	}
	
	@Override
	public Object get(Object key) {
		Locator loc = (Locator)index.get(key);
		return loc == null?null:loc.getKey();
	}
	
	/** Removes the most eldest element of the map and returns it or null.
	 * 
	 * @return The eldest value.
	 */
	public Object removeEldest() {
		// An empty map gives null rather than throwing.
		if (order.isEmpty()) return null;
		Locator loc = order.poll();
		// Returns the key, which lives in the locator's value slot.
		Object k = loc.getValue();
		recycle(loc);
		// Recycling first is fine here because k was read beforehand.
		index.remove(k);
		return k;
	}

	@Override
	public Object[] keys() {
		Object[] r = new Object[size()];
		copyKeys(r, 0);
		return r;
	}

	@Override
	public Object getFirstKey() {
		Locator loc = order.min();
		return loc == null?null:loc.getValue();
	}


    public int copyKeys(Object[] key, int offset) {
    	return index.keys(key, offset);
    }
    
    private Locator newNode(Object key, Object value) {
    	Locator loc;
		if (pool.isEmpty()) {
			loc = new LocatorImpl(value, key);
		} else {
			loc = (Locator)pool.removeLast();
			loc.setValue(key);
			loc.swapKey(value);
		}
		return loc;
    }

    @Override
    public IMapIterator mapIterator() {
    	// The index maps keys to locators, whose key slot holds the value.
    	final IMapIterator it = index.mapIterator();
    	return new IMapIterator() {
    		@Override public boolean hasNext() { return it.hasNext(); }
    		@Override public int size() { return it.size(); }
    		@Override public Object next() { return it.next(); }
    		@Override public Object currentValue() { return ((Locator)it.currentValue()).getKey(); }
    		@Override public Object nextValue() { it.next(); return currentValue(); }
    	};
    }

	@Override
	public boolean isEmpty() {
		return index.isEmpty();
	}

	public Object getLastKey() {
		// The key lives in the locator's value slot.
		Locator loc = order.min();
		return loc == null?null:loc.getValue();
	}

	@Override
	public int keys(Object[] key) {
		return copyKeys(key, 0);
	}

	@Override
	public boolean containsKey(Object key) {
		return index.containsKey(key);
	}

	@Override
	public int size() {
		return index.size();
	}
}
