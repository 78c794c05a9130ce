/*
 * Bucket chain node for HashMap: a key, its hash as computed by the caller, a value, and the next
 * entry in the chain; value and next are volatile, and toString prints key->value.
 */
package prirono.collect.util;

import prirono.util.CharArrayBuilder;

public final class HashEntry {
	final Object key;
	final int hash;
	volatile Object value;
	volatile HashEntry next;
	HashEntry(Object key, int hash, Object value, HashEntry next) {
		this.key = key;
		this.hash = hash;
		this.value = value;
		this.next = next;
	}

	@Override
	public String toString() {
		CharArrayBuilder sb = new CharArrayBuilder(60);
		sb.writeObject(key).writeString("->").writeObject(value);
		return sb.toString();
	}
}
