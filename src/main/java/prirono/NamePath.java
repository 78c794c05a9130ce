/*
 * Dotted name path built from six optional string slots, a level, a QualifiedName head and an
 * index, with two hashes computed once at construction. withPart and withHead derive new paths;
 * appendTo and describe render the slots picked by a bit mask, then the head and any nonzero
 * index. Equality compares the slots by reference plus head and index but ignores level, which
 * matches the stored hash.
 */
package prirono;

import prirono.util.CharArrayBuilder;
import prirono.util.Describable;
import prirono.util.JenkinsHash;
import prirono.util.TextSink;

public final class NamePath implements Describable {
	public final static NamePath EMPTY = new NamePath(new String[6], -1, 0, QualifiedName.EMPTY);
	private final String parts[];
	public final int level;
	public final QualifiedName head;
	public final int index;
	private final int hash; // Hash ignoring level
	private final int headlessHash; // Hash ignoring head

	public TextSink appendTo(TextSink sink, short nodemask) {
		// Bit i of nodemask selects slot i, and null slots are skipped even when selected. With
		// slot 0 'a', slot 4 'b', head 'h', index 2 and mask 17, the output is a.b.h[2].
		for (int i = 0; i < 6; i++) {
			if (((1 << i) & nodemask) != 0 && (parts[i] != null)) {
				sink.writeString(parts[i]).writeChar('.');
			}
		}
		sink.writeObject(head);
		if (index != 0) {
			sink.writeChar('[');
			sink.writeInt(index);
			sink.writeChar(']');
		}
		return sink;
	}

	private NamePath(String parts[], int level, int index, QualifiedName head) {
		// An array of six or more is kept as is, not copied, so callers must not change it later;
		// shorter arrays are padded with nulls to six slots.
		if (parts.length >= 6)
			this.parts = parts;
		else {
			this.parts = new String[6];
			for (int i = 0; i < parts.length; i++) {
				this.parts[i] = parts[i];
			}
		}
		this.level = level;
		this.head = head;
		this.index = index;
		// The stored hash takes the head but passes level 0, so level never affects hashCode; the
		// headless hash takes the level but no head.
		this.hash = computeHash(head, 0, parts, index);
		this.headlessHash = computeHash(null, level, parts, index);
	}

	public NamePath withPart(int n, String part) {
		String newParts[] = new String[6];
		System.arraycopy(this.parts, 0, newParts, 0, 6);
		// Interning makes equal parts the same instance, which matchesFields relies on because it
		// compares slots with !=.
		newParts[n] = (part == null) ? null : part.intern();
		return new NamePath(newParts, this.level, this.index, this.head);
	}

	public static int computeHash(QualifiedName head, int level, String parts[], int index) {
		JenkinsHash h = new JenkinsHash();
		if (head != null) {
			h.putInt(head.hashCode());
		}
		// A zero level and null slots add nothing to the hash, while the index is mixed in even
		// when zero.
		if (level != 0) {
			h.putInt(level);
		}
		h.putInt(index);
		for (int i = 0; i < parts.length; i++) {
			if (parts[i] != null) {
				h.putInt(parts[i].hashCode());
			}
		}
		return h.getInt();
	}

	@Override
	public TextSink describe(TextSink sink) {
		// mask 17 writes parts 0 and 4, mask 16 only part 4
		return parts[3] == ServerNames.unicastServerType ? appendTo(sink, (short) 17)
				: appendTo(sink, (short) 16);
	}

	private boolean matchesFields(Object obj, boolean matchTail, boolean matchLevel) {
		if (obj instanceof NamePath) {
			NamePath other = (NamePath) obj;
			for (int i = 0; i < 6; i++) {
				if (other.parts[i] != this.parts[i])
					return false;
			}
			if ((matchTail && !this.head.equals(other.head))
					|| (matchLevel && this.level != other.level) || this.index != other.index)
				return false;
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return this.hash;
	}

	@Override
	public String toString() {
		CharArrayBuilder sink = new CharArrayBuilder(60);
		describe(sink);
		return sink.toString();
	}

	@Override
	public boolean equals(Object obj) {
		// Level is not compared, so paths that are equal also share a hashCode, which likewise
		// leaves level out.
		return matchesFields(obj, true, false);
	}

	public NamePath withHead(String head) {
		// Shares this path's slot array instead of copying it; only the head changes, through
		// QualifiedName.append.
		return new NamePath(this.parts, this.level, this.index, this.head.append(head));
	}
}
