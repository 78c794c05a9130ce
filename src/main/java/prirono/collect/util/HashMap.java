/*
 * Maps keys to values in a table of singly linked bucket chains. A null key is swapped for a
 * marker object on the way in and turned back into null by toPublicKey on the way out. Each entry
 * keeps its key's hash, and its bucket is that hash modulo the odd table length, made
 * non-negative. Adding and removing keys update count, modCount and hashXor, the XOR of all stored
 * key hashes, which serves as hashCode and as a quick reject in equals. Once count exceeds
 * threshold, resize relinks every entry into a table of about threshold divided by loadFactor
 * buckets.
 */
package prirono.collect.util;

import java.util.NoSuchElementException;

import prirono.Assert;
import prirono.KeyedCollection;
import prirono.Log;
import prirono.util.CharArrayBuilder;
import prirono.util.MiscUtil;

/**
 * This HashMap allows having null values and keys. 
 */
public final class HashMap implements MutableMap, KeyedCollection {
	
	/**
	 * Null keys cannot be stored in the table directly.
	 * This dummy key stands in for a null key.
	 */
	private static final Object NULL_KEY = new NullMarker();

	/**
	 * Bumped on each structural change (new key, removal, resize, clear); package code reads and
	 * writes it through getModCount and setModCount.
	 */
	private int modCount = 0;
	volatile int count = 0;
	/**
	 * Starts at a fixed seed so an empty map hashes to it; each new key's hash is XORed in and
	 * XORed out again on removal, so equal key sets give equal values whatever the insertion
	 * order.
	 */
	volatile int hashXor = 0x101010;
	/**
	 * Entry count above which put grows the table; capacity reports it.
	 */
	private int threshold;
	private final float loadFactor;

	/**
	 * Every assignment goes through computeCapacity, so the length is always odd.
	 */
	volatile HashEntry[] table;

	/**
	 * Builds fresh entries from the source's stored hashes, so keys are not rehashed; prepending
	 * reverses each chain, and key and value objects are shared with the source.
	 */
	public HashMap(HashMap map) {
		this(map.count, map.loadFactor);
		hashXor = map.hashXor;
		// Set directly because entries are inserted here without put.
		count = map.count;
		HashEntry[] other = map.table;
		for (int i = 0; i < other.length; i++) {
			for (HashEntry e = other[i]; e != null; e = e.next) {
				int idx = indexFor(e.hash);
				table[idx] = new HashEntry(e.key, e.hash, e.value, table[idx]);
			}
		}
	}

	private static final int computeCapacity(int elements, float loadFactor) {
		// Example: 13 elements at 0.75 gives 17, already odd; 12 gives 16, made 17 by OR-ing in
		// the low bit; the max keeps a load factor above 1 from sizing the table below the element
		// count.
		int result = (int) (elements / loadFactor);
		result = Math.max(result, elements);
		return result | 1; //Make sure it is uneven
	}

	private void resize(int n) {
		// Threshold is at least 4; the new table is assigned before the loop because indexFor
		// reads table.length, and the existing entry objects are relinked rather than copied.
		threshold = Math.max(4, n);
		modCount++;
		HashEntry[] oldTable = table;
		table = new HashEntry[computeCapacity(threshold, loadFactor)];
		for (int i = 0; i < oldTable.length; i++) {
			HashEntry e = oldTable[i];
			while (e != null) {
				HashEntry next = e.next;
				int idx = indexFor(e.hash);
				e.next = table[idx];
				table[idx] = e;
				e = next;
			}
		}
	}

	private int indexFor(int h) {
		// Java's % keeps the dividend's sign, so hash -5 on length 17 gives -5, shifted to 12.
		h = h % table.length;
		return h < 0 ? h + table.length : h;
	}
	
	/**
	 * Writes keys in bucket order starting at index, so the array needs count free slots past
	 * index; a found total differing from count is reported through Assert.
	 */
	public int keys(Object[] keys, int index) {
		int len = table.length;
		int pos = index;
		for (int i = 0; i < len; i++) {
			HashEntry e = table[i];
			while (e != null) {
				keys[pos] = toPublicKey(e.key);
				e = e.next;
				pos++;
			}
		}
		if (count != pos - index) {
			Assert.checkCondition(false, "Probably concurrent error in hashmap. Size " + count + ", but found " + (pos - index));
		}
		return count;
	}

	@Override
	public Object[] keys() {
		Object[] result = new Object[count];
		keys(result, 0);
		return result;
	}

	public int values(Object[] values, int index) {
		int len = table.length;
		int pos = index;
		for (int i = 0; i < len; i++) {
			HashEntry e = table[i];
			while (e != null) {
				values[pos] = e.value;
				e = e.next;
				pos++;
			}
		}
		if (count != pos - index) {
			Assert.checkCondition(false, "Probably concurrent error in hashmap. Expected " + count + " was " + (pos - index));
		}
		return count;
	}

	public Object[] values() {
		Object[] result = new Object[count];
		values(result, 0);
		return result;
	}

	/**
	 * Walks every chain and logs, then returns false, on the first sign of trouble: more entries
	 * seen than count (a loop), a null stored key, or a key whose current hashCode differs from
	 * the hash kept at insertion; true only if all pass and the total equals count.
	 */
	public boolean checkHashcodes() {
		boolean ok = false;
		int seen = 0;
		for (int i = 0; i < table.length; i++) {
			HashEntry e = table[i];
			while (e != null) {
				if (seen > count) {
					Log.log("Detected loop in the linked list. Seen " + seen + " elements, but map got " + count + "\nIn map entry " + i + " of " + table.length, 5, "HashMap");
					return ok;
				}
				if (e.key == null) {
					Log.log("Key is null in hashmap: " + e + " with old hashcode 0x" + Integer.toHexString(e.hash), 5, "HashMap");
					return ok;
				}
				int n = e.key.hashCode();
				if (e.hash != n) {
					Log.log("Hashcode of key " + e.key + " in hashmap changed from 0x" + Integer.toHexString(e.hash) + " to 0x" + Integer.toHexString(n), 5, "HashMap");
					return ok;
				}
				e = e.next;
				seen++;
			}
		}
		if (seen != count) {
			Log.log("Number of keys " + count + " but found " + seen, 5, "HashMap");
		} else {
			ok = true;
		}
		return ok;
	}


	public HashMap() {
		// Threshold 13 gives a table of 17 buckets.
		this(13, 0.75F);
	}

	public HashMap(int initial) {
		this(initial, 0.75F);
	}
	
	@Override
	public boolean containsKey(Object key) {
		// The empty check skips hashing; a match needs an equal stored hash and then identity or
		// equals, the same test used by get, put and remove.
		boolean result = false;
		if (!isEmpty()) {
			key = toInternalKey(key);
			int hash = key.hashCode();
			int index = indexFor(hash);

			HashEntry e = table[index];
			while (e != null) {
				if ((hash == e.hash) && ((key == e.key) || (key.equals(e.key)))) return true;
				e = e.next;
			}
		}
		return result;
	}

	public boolean containsAllKeys(Collection c) {
		IIterator it = c.iterator();
		while (it.hasNext()) {
			if (!containsKey(it.next())) {
				return false;
			}
		}
		return true;
	}
	
	private Object toInternalKey(Object key) {
		return key == null ? NULL_KEY : key;
	}

	/**
	 * Values are not indexed, so every entry is scanned; the null case is split out so equals is
	 * never called on null.
	 */
	public boolean containsValue(Object value) {
		boolean result = false;
		if (!isEmpty()) {
			int len = table.length;
			if (value == null) {
				for (int j = 0; j < len; j++) {
					HashEntry e = table[j];
					while (e != null) {
						if (e.value == null) return true;
						e = e.next;
					}
				}
			} else {
				for (int j = 0; j < len; j++) {
					HashEntry e = table[j];
					while (e != null) {
						if (value == e.value || value.equals(e.value)) return true;
						e = e.next;
					}
				}
			}
		}
		return result;
	}

	@Override
	public Object get(Object key) {
		Object result;
		key = toInternalKey(key);

		int hash = key.hashCode();
		int index = indexFor(hash);

		HashEntry e = table[index];
		while (e != null) {
			if ((hash == e.hash) && ((key == e.key) || (key.equals(e.key)))) {
				result = e.value;
				return result;
			}
			e = e.next;
		}
		result = null;
		return result;
	}

	/**
	 * Looks up the stored key equal to the given one; unlike get, a null key is never found.
	 */
	public Object getKey(Object key) {
		// Returns the instance held in the map, which may be a different object from the equal
		// argument.
		if (key != null) {
			int hash = key.hashCode();
			int index = indexFor(hash);
			for (HashEntry e = table[index]; e != null; e = e.next) {
				if (hash == e.hash && (key == e.key || key.equals(e.key))) {
					return toPublicKey(e.key);
				}
			}
		}
		return null;
	}

	@Override
	public Object remove(Object key) {
		key = toInternalKey(key);
		int hash = key.hashCode();
		int index = indexFor(hash);

		HashEntry e = table[index];
		HashEntry prev = e;
		while (e != null) {
			if ((hash == e.hash) && ((key == e.key) || (key.equals(e.key)))) {
				if (prev == e) {
					table[index] = e.next;
				} else {
					prev.next = e.next;
				}
				hashXor ^= e.hash;
				modCount++;
				count--;
				return e.value;
			}
			prev = e;
			e = e.next;
		}
		return null;
	}

	/**
	 * Only the first matching entry in bucket order is removed; e.key is already internal, and
	 * toInternalKey passes the marker through unchanged, so remove finds it; returning at once
	 * avoids walking a changed chain.
	 */
	public boolean removeValue(Object value) {
		for (int i = 0; i < table.length; i++) {
			for (HashEntry e = table[i]; e != null; e = e.next) {
				if (value == e.value || value != null && value.equals(e.value)) {
					remove(e.key);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns a compact map for zero or one entries, otherwise this map.
	 */
	public MapCollection fixMap() {
		MapCollection result = this;
		if (count == 0) {
			result = MapCollection.EMPTY;
		} else if (count == 1) {
			// With one entry, firstEntry yields it, and its key is converted so a null key comes
			// back as null.
			HashEntry e = firstEntry();
			result = new SingletonMap(toPublicKey(e.key), e.value);
		}
		return result;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o == null) return result;
		if (!(o instanceof HashMap)) return result;
		if (this == o) {
			result = true;
		} else {
			HashMap other = (HashMap) o;
			if (hashXor != other.hashXor) return result;
			if (count != other.count) return result;
			for (int i = 0; i < table.length; i++) {
				HashEntry e = table[i];
				while (e != null) {
					int index = other.indexFor(e.hash);
					HashEntry f = other.table[index];
					while (true) {
						if (f == null) return result;
						if ((e.hash == f.hash) && (e.key == f.key || e.key.equals(f.key))) break;
						f = f.next;
					}
					if (e.value != f.value && (e.value == null || !e.value.equals(f.value))) return result;
					e = e.next;
				}
			}
			result = true;
		}
		return result;
	}

	/**
	 * Grows ahead of a bulk insert: count 10, threshold 13 and 8 incoming gives 18 > 13, so resize
	 * to max(18, 19) = 19.
	 */
	public void capacityCheck(int elements) {
		if (count + elements > threshold) {
			resize(Math.max(count + elements, (threshold * 3) / 2));
		}
	}

	@Override
	public int hashCode() {
		return hashXor;
	}

	@Override
	public Object put(Object key, Object value) {
		Object result;
		key = toInternalKey(key);
		int hash = key.hashCode();
		int index = indexFor(hash);

		for (HashEntry e = table[index]; e != null; e = e.next) {
			if ((hash == e.hash) && ((key == e.key) || (key.equals(e.key)))) {
				Object temp = e.value;
				e.value = value;
				result = temp;
				return result;
			}
		}

		table[index] = new HashEntry(key, hash, value, table[index]);

		hashXor ^= hash;
		modCount++;
		if (++count > threshold) {
			rehash();
		}
		result = null;
		return result;
	}

	@Override
	public void putAll(MapCollection other) {
		// Pre-sizes for the difference in sizes only, as an estimate of how many new keys arrive;
		// putting a map into itself is skipped.
		if (other != null && !other.isEmpty() && this != other) {
			capacityCheck(Math.max(0, other.size() - count));
			IMapIterator it = other.mapIterator();
			while (it.hasNext()) {
				put(it.next(), it.currentValue());
			}
		}
	}

	/**
	 * Grows threshold by half: 13 becomes 19, giving a table of 25.
	 */
	public void rehash() {
		resize((threshold * 3) / 2);
	}

	// Package-level access to private state.
	static Object getPublicKey(HashMap map, Object key) {
		return map.toPublicKey(key);
	}

	static HashEntry firstEntryOf(HashMap map) {
		return map.firstEntry();
	}

	static int indexOfHash(HashMap map, int hash) {
		return map.indexFor(hash);
	}

	static void setModCount(HashMap map, int modCount) {
		map.modCount = modCount;
	}

	static int getModCount(HashMap map) {
		return map.modCount;
	}

	/**
	 * Head of the lowest non-empty bucket, or null when empty; getFirstKey, getFirstValue, fixMap
	 * and getRandomKeys all rely on this order.
	 */
	private HashEntry firstEntry() {
		HashEntry result;
		if (count == 0) {
			result = null;
			return result;
		}
		for (int i = 0; i < table.length; i++) {
			if (table[i] != null) {
				result = table[i];
				return result;
			}
		}
		result = null;
		return result;
	}

	public HashMap(int initial, float load) {
		// Threshold is at least 1, so HashMap(0) gets threshold 1 and a one-bucket table.
		threshold = Math.max(initial, 1);
		this.loadFactor = load;
		table = new HashEntry[computeCapacity(threshold, load)];
	}


	@Override public MMapIterator iterator() {
		// An empty map hands out the shared MMapIterator.EMPTY instead of a new iterator.
		return isEmpty() ? MMapIterator.EMPTY : new HashMapIterator(this);
	}

	@Override public MMapIterator mapIterator() {
		return iterator();
	}

	/**
	 * Keeps an existing mapping and returns its value; only an absent key is stored, and put then
	 * returns null.
	 */
	public Object putWeak(Object key, Object value) {
		Object result;
		if (!containsKey(key)) {
			result = put(key, value);
		} else {
			result = get(key);
		}
		return result;
	}

	/**
	 * Unlike putAll, other must not be null.
	 */
	public void putAllWeak(MapCollection other) {
		IMapIterator it = other.mapIterator();
		while (it.hasNext()) {
			putWeak(it.next(), it.currentValue());
		}
	}

	@Override
	public String toString() {
		// Buffer size guesses eight characters per entry plus eight; each pair ends with a comma,
		// and drop(1) removes the last one before the closing brace.
		CharArrayBuilder c = new CharArrayBuilder(count * 4 * 2 + 8);
		int len = table.length;
		if (count != 0) {
			c.pushChar('{');

			for (int i = 0; i < len; i++) {
				HashEntry e = table[i];
				while (e != null) {
					c.writeObject(e.key).writeChar('=').writeObject(e.value).writeChar(',');
					e = e.next;
				}
			}
			c.drop(1);
			c.pushChar('}');
			return c.toString();
		}
		return "{}";
	}

	public HashMap(MapCollection other) {
		// Delegates to the iterator constructor, which sizes the map from the iterator's size.
		this(other.mapIterator());
	}

	@Override
	public int size() {
		return count;
	}

	@Override
	public boolean isEmpty() {
		return size() == 0;
	}

	public int capacity() {
		return threshold;
	}

	public void clear() {
		// Empties buckets in place, keeping table length and threshold, and restores the hashXor
		// seed so hashCode matches a new empty map.
		if (count != 0) {
			for (int i = 0; i < table.length; i++) {
				table[i] = null;
			}
			hashXor = 0x101010;
			modCount++;
			count = 0;
		}
	}

	@Override
	public int keys(Object[] keys) {
		return keys(keys, 0);
	}

	public void removeAll(Collection c) {
		IIterator i = c.iterator();
		while (i.hasNext()) {
			remove(i.next());
		}
	}
	
	/**
	 * Takes n, clamped to 0..count, keys from a random entry onward in bucket order, wrapping to
	 * the first entry at the end; since n never exceeds count, no key repeats.
	 */
	public Collection getRandomKeys(int n) {
		if (n > count) n = count;
		if (n < 0) n = 0;
		CircularBuffer keyList = new CircularBuffer(n);
		if (n != 0) {
			HashEntry cursor = randomEntry();
			for (int i = 0; i < n; i++) {
				keyList.add(HashMap.this.toPublicKey(cursor.key));
				cursor = nextEntry(cursor);
				if (cursor == null) {
					cursor = firstEntry();
				}
			}
		}
		return keyList;
	}
	
	public Object getRandomKey() {
		// An empty map throws NoSuchElementException from randomEntry.
		return toPublicKey(randomEntry().key);
	}


	/**
	 * Picks the first non-empty bucket at or after a random index, wrapping once, then a random
	 * position within that chain, so entries are not equally likely: a bucket after a long run of
	 * empty ones is hit more often.
	 */
	private HashEntry randomEntry() {
		HashEntry result;
		int idx = MiscUtil.random.nextInt(table.length);
		// This local shadows the field: it first counts passes, then the chain length.
		int count = 0;
		result = null;
		// Scan from a random bucket to the end, then once more from the start
		while ((result == null) && (count < 2)) {
			for (; idx < table.length; idx++) {
				if (table[idx] != null) {
					result = table[idx];
					break;
				}
			}
			idx = 0;
			count++;
		}
		if (result == null) {
			throw new NoSuchElementException();
		}
		count = 0;
		HashEntry cursor = result;
		while (cursor != null) {
			count++;
			cursor = cursor.next;
		}
		int  i = 0;
		i = MiscUtil.random.nextInt(count);
		for (int j = 0; j < i; j++) {
			result = result.next;
		}
		return result;
	}
	
	
	static HashEntry nextEntryOf(HashMap map, HashEntry entry) {
		return map.nextEntry(entry);
	}
	/**
	 * Follows the chain, and at its end recomputes the bucket from the stored hash to resume at
	 * the next non-empty bucket; null after the last bucket.
	 */
	private HashEntry nextEntry(HashEntry cursor) {
		HashEntry result;
		if (cursor == null) {
			result = null;
		} else {
			if (cursor.next == null) {
				for (int i = indexFor(cursor.hash) + 1; i < table.length; i++) {
					if (table[i] != null) {
						result = table[i];
						return result;
					}
				}
				result = null;
				return result;
			}
			result = cursor.next;
		}
		return result;
	}


	public void trim() {
		// Rebuilds with threshold equal to size, raised to at least 4 by resize; skipped when
		// capacity is already 4 or less.
		if (capacity() > 4) {
			resize(size());
		}
	}

	private Object toPublicKey(Object key) {
		return key == NULL_KEY ? null : key;
	}
	
	public HashMap(IMapIterator other) {
		// A correctly reported size avoids rehashing during the loop; HashMap(int) raises a size
		// of 0 to 1.
		this(other.size());		

		while (other.hasNext()) {
			put(other.next(), other.currentValue());
		}
	}


	public int values(Object[] result) {
		return values(result, 0);
	}


	/**
	 * Throws on an empty map rather than returning null, since null is a legal key.
	 */
	@Override
	public Object getFirstKey() {
		HashEntry firstEntry = firstEntry();
		if (firstEntry == null) {
			throw new NoSuchElementException();
		}
		return toPublicKey(firstEntry.key);
	}

	public Object getFirstValue() {
		HashEntry firstEntry = firstEntry();
		if (firstEntry == null) {
			throw new NoSuchElementException();
		}
		return firstEntry.value;
	}
}
