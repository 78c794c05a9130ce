/*
 * Holds objects in numbered levels, each a CircularBuffer, and hands them out lowest level first:
 * removeFirst and getFirstKey scan from level 0 up to the first nonempty buffer. A shared count
 * tracks the total across all levels, so size and isEmpty need no scan; addToLevel and removeFirst
 * keep that count in step.
 */
package prirono.util;

import prirono.UnsupportedOpException;
import prirono.collect.util.CircularBuffer;
import prirono.collect.util.Collection;
import prirono.collect.util.IIterator;
import prirono.Assert;

public final class LevelArray implements Collection {
	public int fillKeys(Object[]keys, int offset) {
		for (int i=0; i<levels.length; i++) offset += levels[i].copyTo(keys, offset);
		// Returns the total element count, not the offset past the copied keys.
		return count;
	}
	public Object[]keys() {
		Object[]keys=new Object[count];
		fillKeys(keys, 0);
		return keys;
	}
	public boolean containsKey(Object item) {
		boolean found=false;
		for(int i=0; i<levels.length; i++)
			if (levels[i].containsKey(item)) {
				found=true;
				break;
			}
		return found;
	}
	private int count;
	public int size() {
		return count;
	}
	public Object removeFirst() {
		if (isEmpty()) return null;
		// The count drops before the scan; the isEmpty check above means some level should still
		// hold an element.
		count--;
		for(int i=0; i<levels.length; i++) {
			CircularBuffer bucket=levels[i];
			if (!bucket.isEmpty()) return bucket.removeHead();
		}
		Assert.checkCondition(false, "Concurrent error in LevelArray? "+count);
		return null;
	}
	public void addToLevel(int atLevel, Object v) {
		if (atLevel<0||atLevel>=levels.length)
			Assert.checkCondition(false, "Got wrong level "+atLevel);
		levels[atLevel].add(v);
		count++;
	}

	private final CircularBuffer[]levels;
	public LevelArray(int maxLevel) {
		// Valid levels run from 0 to maxLevel-1; a negative maxLevel gives no levels, so every
		// addToLevel fails the range check.
		levels=new CircularBuffer[Math.max(0, maxLevel)];
		for (int i=0; i<levels.length; i++) levels[i]=new CircularBuffer(0);
	}

	// include from Collection
	public IIterator iterator() {
		throw new UnsupportedOpException();
	}
	public int keys(Object[]destination) {
		return fillKeys(destination, 0);
	}
	public Object getFirstKey() {
		if (isEmpty()) return null;
		
		for(int i=0; i<levels.length; i++) {
			CircularBuffer bucket=levels[i];
			if (!bucket.isEmpty()) return bucket.getFirstKey();
		}
		Assert.checkCondition(false, "Concurrent error in LevelArray? "+count);
		return null;
	}
	public boolean isEmpty() {
		return count==0;
	}
}
