/*
 * Iterates a HashMap's entries through HashMap.firstEntryOf and nextEntryOf, handing keys out
 * through getPublicKey. It removes the current entry by editing the map's table, count, hashXor
 * and modCount directly. index is the position of currentEntry, and prevEntry holds the entry
 * visited before it.
 */
package prirono.collect.util;

import java.util.NoSuchElementException;

import prirono.Assert;
import prirono.util.CorruptedStateException;

/**
 * Walks the map's chains in order. started marks that the coming next returns currentEntry
 * without moving, either at the beginning or right after a remove.
 */
public final class HashMapIterator implements MMapIterator {

	
	HashEntry currentEntry;
	int index;
	Object lastKey;
	Object lastValue;
	boolean started;
	int expectedVersion;
	HashEntry prevEntry;
	final HashMap map;
	
	public HashMapIterator(HashMap map) {
		this.map = map;
		currentEntry = null;
		started = true;
		lastKey = null;
		lastValue = null;
		expectedVersion = HashMap.getModCount(map);
		index = 0;
		// For an empty map this may be null; next then throws before reading it, because index is
		// not below count.
		currentEntry = HashMap.firstEntryOf(map);
	}
	
	@Override
	public Object remove() {
		if (expectedVersion != HashMap.getModCount(map)) Assert.reportAssertion(false,"Concurrent Modification in HashMap's remove(). Version is "+HashMap.getModCount(map)+" expected "+expectedVersion+". Size="+map.count+". Index="+index+" current="+currentEntry);
		// A remove with no preceding next returns the last removed value and changes nothing.
		if (started) {
			return lastValue;
		}
		if (currentEntry == null) throw new NoSuchElementException();
		started = true;
		lastKey = currentEntry.key;
		lastValue = currentEntry.value;
		// Takes the entry's hash out of the map's running XOR, then raises modCount and
		// expectedVersion together, so this iterator stays valid while other iterators see a
		// change.
		map.hashXor ^= currentEntry.hash;
		expectedVersion++;
		HashMap.setModCount(map, HashMap.getModCount(map)+1);
		map.count--;
		int ix = HashMap.indexOfHash(map, currentEntry.hash);
		// A bucket head is replaced by its successor directly; otherwise the chain predecessor is
		// needed to splice the entry out.
		if (map.table[ix] == currentEntry) {
			map.table[ix] = currentEntry.next;
			currentEntry = HashMap.nextEntryOf(map, currentEntry);
			return lastValue;
		}
		// Without a recorded predecessor, the bucket chain is scanned for it; reaching the chain's
		// end means currentEntry is not in its bucket, and CorruptedStateException is thrown.
		if (prevEntry == null) {
			HashEntry mapEnt = map.table[ix];
			if (mapEnt == null) throw new CorruptedStateException();
			while (mapEnt.next != currentEntry) {
				mapEnt = mapEnt.next;
				if (mapEnt == null) throw new CorruptedStateException();
			}
			prevEntry = mapEnt;
		} 
		prevEntry.next = currentEntry.next;
		// index stays where it is: count dropped by one and started is set, so the next call
		// returns this successor. With count 3 at index 1, a remove leaves count 2, hasNext checks
		// 1 < 2, and next returns the former third entry.
		currentEntry = HashMap.nextEntryOf(map, currentEntry);
		return lastValue;
	}

	@Override
	public boolean hasNext() {
		if (expectedVersion != HashMap.getModCount(map)) Assert.reportAssertion(false,"Concurrent Modification in HashMap's hasNext(). Version is "+HashMap.getModCount(map)+" expected "+expectedVersion+". Size="+map.count+". Index="+index+" current="+currentEntry);
		// Before the first next, the entry at index has not been returned yet; afterwards it has,
		// so one more entry must follow it.
		if (started) return index < map.count;
		return index+1 < map.count;
	}

	@Override
	public Object next() {
		if (expectedVersion != HashMap.getModCount(map)) Assert.reportAssertion(false,"Concurrent Modification in HashMap's next(). Version is "+HashMap.getModCount(map)+" expected "+expectedVersion+". Size="+map.count+". Index="+index+" current="+currentEntry);
		if (started) {
			if (index >= map.count) throw new NoSuchElementException();
			started = false;
			lastKey = null;
			lastValue = null;
			return HashMap.getPublicKey(map, currentEntry.key);
		}
		HashEntry entry2 = HashMap.nextEntryOf(map, currentEntry);
		if (entry2 == null) throw new NoSuchElementException();
		prevEntry = currentEntry;
		currentEntry = entry2;
		++index;
		return HashMap.getPublicKey(map, currentEntry.key);
	}

	@Override
	public Object nextValue() {
		next();
		return currentEntry.value;
	}

	@Override
	public Object currentValue() {
		// After a remove, this returns the removed value, because currentEntry has already moved
		// on to the successor.
		return started?lastValue:currentEntry.value;
	}

	@Override
	public int size() {
		return map.count;
	}

}
