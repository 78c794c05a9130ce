package prirono.collect.util;

import prirono.util.CharArrayBuilder;

/**
 * Hash map from object to primitive long; missing keys read as defaultValue. hash holds the xor of
 * all key hashes, so hashCode runs in constant time.
 */
final public class ObjectLongMap {
    private final long defaultValue;
    volatile LongMapEntry[] table;
    volatile int size = 0;
    private final float loadFactor;
    private int threshold;
    /**
     * A special key used for the null value so we can have null keys and values
     */
    private static final Object NULL_KEY = new Object();
    volatile int hash = 1052688;

    /**
     * Creates a new map with 17 buckets and a load factor of 0.75.
     * 
     * <pre>
     * @param defaultValue -
     *            the value returned for keys that are not mapped
     * </pre>
     */
    public ObjectLongMap(long defaultValue) {
        this(defaultValue, 17, 0.75F);
    }

    /**
     * Returns a hash code for this map.
     * 
     * <pre>
     *  The hash code is generated in constant time.
     *  
     *  @return the hash code
     * </pre>
     */
    @Override
    public int hashCode() {
        return hash;
    }

    private int indexFor(int hash) {
        int i = hash % table.length;
        // The remainder can be negative for a negative hash; shifting it by the table length keeps
        // the index in range.
        return i < 0 ? i + table.length : i;
    }

    private Object maskNull(Object k) {
        return k == null ? NULL_KEY : k;
    }

    private Object unmaskNull(Object k) {
        return k == NULL_KEY ? null : k;
    }

    /**
     * Returns the value in the map associated with the given key, or the
     * default value.
     * 
     * <pre>
     *  @param key -
     *            the key whose value is sought, may be null
     *  @return the value associated with the key
     * </pre>
     */
    public long get(Object key) {
        key = maskNull(key);
        int hash = key.hashCode();
        int idx = indexFor(hash);
        LongMapEntry e = table[idx];
        while (e != null) {
            // The identity check compares the key against the entry itself, not its key; equals
            // decides the match.
            if (hash == e.hash && (key == e || key.equals(e.key))) {
                return e.value;
            }
            e = e.next;
        }
        return defaultValue;
    }

    /**
     * 
     * <pre>
     *  Maps the key to the value.
     *  
     *  @param key -
     *            the key, may be null
     *  @param newValue -
     *            the value to be mapped
     *  @return -
     *            the old value associated with the given key, or the default value
     * </pre>
     */
    public long put(Object key, long newValue) {
        Object k = maskNull(key);
        int hash = k.hashCode();
        int idx = indexFor(hash);
        LongMapEntry e = table[idx];
        while (e != null) {
            if (hash == e.hash && (k == e || k.equals(e.key))) {
                long oldValue = e.value;
                e.value = newValue;
                return oldValue;
            }
            e = e.next;
        }
        // no entry found
        table[idx] = new LongMapEntry(k, hash, newValue, table[idx]);
        // Xors in only new keys; overwriting a value leaves hash unchanged.
        this.hash ^= hash;
        size++;
        // Rehashes once size reaches threshold times loadFactor, e.g. 17 * 0.75 = 12.75, so on the
        // 13th key.
        if (size >= threshold * loadFactor) {
            rehash();
        }
        return defaultValue;
    }

    @Override
    public String toString() {
        CharArrayBuilder sb = new CharArrayBuilder(size * 4 * 2 + 8);
        int length = table.length;
        LongMapEntry e;
        if (size != 0) {
            sb.pushChar('{');
            for (int idx = 0; idx < length; idx++) {
                e = table[idx];
                while (e != null) {
                    if (e.key == NULL_KEY) {
                        sb.appendString("null");
                    } else {
                        sb.appendString(e.key.toString());
                    }
                    sb.pushChar('=');
                    sb.writeLong(e.value);
                    sb.pushChar(',');
                    e = e.next;
                }
            }
            // Replaces the trailing comma with the closing brace.
            sb.setCharAt(sb.length() - 1, '}');
            return sb.toString();
        }
        return "{}";
    }

    /**
     * 
     * <pre>
     *  Recreates a map with a larger capacity and initialises it with the old
     * 
     * contents.
     * </pre>
     */
    public void rehash() {
        // Grows to twice the threshold minus one, keeping odd sizes, e.g. 17 becomes 33.
        int newCapacity = Math.max(2, threshold * 2 - 1);
        LongMapEntry[] oldTable = table;
        table = new LongMapEntry[newCapacity];
        // threshold tracks the capacity and feeds the resize check in put.
        threshold = newCapacity;
        for (int i = 0; i < oldTable.length; i++) {
            LongMapEntry e = oldTable[i];
            while (e != null) {
                LongMapEntry next = e.next;
                int idx = indexFor(e.hash);
                // Relinks existing nodes into the new table without allocating; their order within
                // a bucket reverses.
                e.next = table[idx];
                table[idx] = e;
                e = next;
            }
        }
    }

    /**
     * Returns a count of elements in the map.
     * 
     * <pre>
     *  @return number of values stored in the map
     * </pre>
     */
    public int size() {
        return size;
    }

    /**
     * The table length and threshold come from initSize, clamped to at least 1.
     */
    public ObjectLongMap(long defaultValue, int initSize, float loadFactor) {
        this.threshold = Math.max(initSize, 1);
        this.loadFactor = loadFactor;
        this.defaultValue = defaultValue;
        this.table = new LongMapEntry[this.threshold];
    }

    public Object[] keys() {
        Object[] o = new Object[size];
        copyKeys(o, 0);
        return o;
    }

    /**
     * <pre>
     * Copies the keys of this map into the given array, starting at offset.
     *  
     *  @return the number of keys in this map
     * </pre>
     */
    public int copyKeys(Object o[], int offset) {
        int length = table.length;
        LongMapEntry t;
        for (int idx = 0; idx < length; idx++) {
            t = table[idx];
            while (t != null) {
                // Bucket order, not insertion order; the array needs size slots after offset.
                o[offset++] = unmaskNull(t.key);
                t = t.next;
            }
        }
        return size;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        if (!(o instanceof ObjectLongMap))
            return false;
        ObjectLongMap s = (ObjectLongMap) o;
        if (this == s)
            return true;
        // Comparing the xor hash and size first rules out most unequal maps cheaply.
        if (hash != s.hash || size != s.size)
            return false;
        int length = table.length;
        LongMapEntry e;
        LongMapEntry e2;
        for (int idx = 0; idx < length; idx++) {
            e = table[idx];
            int hashOf = 0;
            while (e != null) {
                hashOf = s.indexFor(e.hash);
                e2 = s.table[hashOf];
                while (e2 != null) {
                    // A null key is stored as NULL_KEY, so e.key is never null here.
                    if (e.hash == e2.hash && (e.key == e2.key || e.key.equals(e2.key))) {
                        if (e.value == e2.value) {
                            break;
                        }
                        return false;
                    }
                    e2 = e2.next;
                }
                if (e2 == null)
                    return false;
                e = e.next;
            }
        }
        return true;
    }
}
