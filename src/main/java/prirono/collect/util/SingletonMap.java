/*
 * Map of exactly one entry set at construction: size is one, containsKey compares with equals and
 * handles a null key, and get returns the value only for a matching key.
 */
package prirono.collect.util;

public final class SingletonMap implements MapCollection {
	private final Object key;
	private Object value;
	
	public SingletonMap(Object key, Object v) {
		this.key = key;
		this.value = v;
	}
	
	@Override
	public IIterator iterator() {
		return mapIterator();
	}

	@Override
	public IMapIterator mapIterator() {
		// Each call builds a fresh iterator from the current key and value.
		return new SingleEntryMapIterator(key, value);
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public boolean containsKey(Object k) {
		return k == null ? key == null : k.equals(key);
	}

	@Override
	public Object getFirstKey() {
		return key;
	}

	@Override
	public int keys(Object[] a) {
		// The caller's array must have at least one slot.
		a[0] = key;
		return 1;
	}

	@Override
	public Object[] keys() {
		return new Object[] { key };
	}

	@Override
	public int size() {
		return 1;
	}

	@Override
	public Object get(Object key) {
		if (containsKey(key))
			return value;
		return null;
	}

	@Override
	public String toString() {
		return "{" + key + "->" + value + "}";
	}

}
