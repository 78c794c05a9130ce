/*
 * Keeps a set of keys in three linked structures: a HashMap from key to HashArraySetLocation for
 * lookup, a dense table whose first size slots hold the locations, and a circular doubly linked
 * ring of those locations, starting at head, that fixes iteration order. Adds append to the ring's
 * end, or for addFirst also move head onto the new node. Removals take the key out of the map,
 * then unlink the node and fill its table slot with the last one. modCount rises on each change so
 * HashArraySetIterator can detect modification during a walk.
 */
package prirono.collect.util;

import java.util.NoSuchElementException;

import prirono.Assert;
import prirono.Log;

/** An implementation of a set using a hash map and a vector. The vector and the
 * hashmap are both kept in memory.
 */
public final class HashArraySet implements ArraySet {
    int size = 0;
    /**
     * Slots 0 to size-1 each hold a location whose index field equals its slot; slots from size on
     * are null.
     */
    HashArraySetLocation[] table;
    private final HashMap map;
    int modCount;
    /**
     * Entry point of the ring; null exactly when the set is empty.
     */
    HashArraySetLocation head;
    private static final HashArraySetLocation[] EMPTY_TABLE = {};

    public HashArraySet(int initSize) {
        this.map = new HashMap(initSize);

        if (initSize < 1)
            this.table = EMPTY_TABLE;
        else
            this.table = new HashArraySetLocation[initSize];
    }

    private void grow() {
        // table is full
        HashArraySetLocation[] ot = table;
        // Grows by half, to at least 2: lengths go 0, 2, 3, 4, 6, and 16 becomes 24. Only size
        // entries need copying because grow runs when size equals the length.
        int n = Math.max(2,ot.length*3>>>1);

        HashArraySetLocation[] ng = new HashArraySetLocation[n];
        System.arraycopy(ot, 0, ng, 0, size);
        table = ng;
    }

    /** Number of elements in this set. */
    @Override
    public int size() {
        return size;
    }

    @Override
    public boolean addAll(Collection collection) {
        boolean mod = false;
        // Loops for the iterator's reported size rather than on hasNext; keys already present make
        // addLast return false and leave mod unchanged.
        if (collection != null && !collection.isEmpty()) {
            IIterator ui = collection.iterator();
            for (int n = ui.size(), i = 0; i < n; i++)
                mod |= addLast(ui.next());
        }
        return mod;
    }

    public void clear() {
        map.clear();
        table = new HashArraySetLocation[16];
        size = 0;
        head = null;
        modCount++;
    }

    // -- Core --------------------------------------------------------------

    @Override
    public Object[] keys() {
        Object[] r = new Object[size];
        this.copyKeys(r, 0);
        return r;
    }

    public boolean addFirst(Object key) {
        return addLocation(key, true);
    }

    public boolean addLast(Object key) {
        return addLocation(key, false);
    }

    @Override
    public boolean add(Object key) {
        return addLocation(key, false);
    }

    @Override
    public Object getFirstKey() {
        if (head == null)
            throw new NoSuchElementException();
        return head.key;
    }

    /**
     * Does not touch the map; both callers remove the key from the map first, so the map and the
     * table shrink together.
     */
    private Object removeLocation(HashArraySetLocation loc) {
        modCount++;
        size--;
        if (size > 0) {
            // head must move before unlinking, or it would point at a node no longer in the ring.
            if (head == loc)
                head = head.next;
            loc.unlink();
            // After the decrement, size is the slot of the last location, and moving it into the
            // freed slot keeps the table dense. With three entries and index 0 removed, the
            // location at 2 moves to 0 and slot 2 is cleared. When the removed location was the
            // last one, ot is loc itself: it is written back to its own slot, then cleared.
            HashArraySetLocation ot = table[size];
            if (ot != null) { // swap out
                ot.index = loc.index;
                table[loc.index] = ot;
            } else {
                checkConsistency();
                Assert.checkCondition(false, "While removing " + loc);
            }
        } else
            head = null;
        table[size] = null;
        return loc.key;
    }

    static HashMap getMap(HashArraySet set) {
        return set.map;
    }

    static Object unlinkLocation(HashArraySet set, HashArraySetLocation loc) {
        return set.removeLocation(loc);
    }

    public boolean removeKey(Object key) {
        HashArraySetLocation loc = (HashArraySetLocation) map.remove(key);
        if (loc == null)
            return false;
        removeLocation(loc);
        return true;
    }

    private boolean addLocation(Object key, boolean asFirst) {
        // A key already present leaves the set unchanged and returns false, so addFirst does not
        // move an existing key to the front.
        if (map.get(key) != null)
            return false;
        if (size == table.length)
            grow();
        HashArraySetLocation loc = new HashArraySetLocation(key, size);
        table[size] = loc;
        map.put(key, loc);
        size++;
        modCount++;
        if (head == null) {
            head = loc;
            loc.next = loc;
            loc.prev = loc;
        } else {
            // head.prev is the ring's last node, so the new node goes at the end; for addFirst,
            // making it head turns that end position into the front.
            loc.linkAfter(head.prev);
            if (asFirst)
                head = loc;
        }
        return true;
    }

    /**
     * Checks, in order, the map's hash codes, whether size matches the map, table density and
     * index agreement, and head against size, then walks the ring; it logs only the first problem
     * it finds and returns.
     */
    public void checkConsistency() {
        int s = 0;
        map.checkHashcodes();
        if (size != map.size()) {
            Log.log("Size differ between size " + size + " and hashmap size "
                    + map.size(), 5, "HashArySet");
            return;
        }
        for (int i = 0; i < this.table.length; i++) {
            HashArraySetLocation l = this.table[i];
            if (i < size) {
                if (l == null) {
                    Log.log("Missing a location at index " + i, 5, "HashArySet");
                    return;
                }
                if (l.index != i) {
                    Log.log("Location " + l + " should not be at index " + i, 5,
                            "HashArySet");
                    return;
                }
            } else {
                if (l != null) {
                    Log.log("Found a location where none was expected: " + l, 5,
                            "HashArySet");
                    return;
                }
            }
        }
        if (size == 0) {
            if (head != null)
                Log.log("Size is 0, but head is pointing to " + head, 5,
                        "HashArySet");
            return;
        }
        if (head == null) {
            Log.log("Size is " + size + " but head is pointing to null", 5,
                    "HashArySet");
            return;
        }
        HashArraySetLocation l2 = head;
        while (l2.isLinked()) {
            if (l2.index < 0 || l2.index >= size || l2 != this.table[l2.index]) {
                Log.log("Location " + l2
                        + " has a strange index or not represented after " + s
                        + " of " + size, 5, "HashArySet");
                return;
            }
            Object l3 = map.get(l2.key);
            if (l3 != l2) {
                Log.log("HashMap did not return same location for " + l2 + ": "
                        + l3 + " after " + s + " of " + size, 5, "HashArySet");
                return;
            }
            s++;
            l2 = l2.next;
            // The walk stops at the wrap back to head, at a null link, or after twice size steps,
            // so a broken ring cannot loop forever; the number of steps taken must equal size.
            if (l2 == null || l2 == head || s > size * 2) {
                if (s != size) {
                    Log.log("When walking links we saw " + s
                            + " but should have seen " + size, 5, "HashArySet");
                }
                return;
            }
        }
        Log.log("Location " + l2 + " is not consistent after " + s + " of "
                + size, 5, "HashArySet");
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    /**
     * Writes keys in ring order from head, not table order, starting at offset, so the array needs
     * offset plus size free slots; an empty set returns 0 without touching the array.
     */
    public int copyKeys(Object key[], int offset) {
        if (size == 0)
            return size;
        HashArraySetLocation loc = head;
        int i = 0, off2 = offset;
        while (i < size) {
            key[off2] = loc.key;
            loc = loc.next;
            i++;
            off2++;
        }
        return size;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof HashArraySet) {
            HashArraySet s = (HashArraySet) o;
            return map.equals(s.map);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public int keys(Object[] key) {
        return copyKeys(key, 0);
    }

    @Override
    public boolean isEmpty() {
        return size == 0;
    }

    public ArraySetIterator createIterator() {
        // An empty set gets the shared EMPTY iterator, because HashArraySetIterator's constructor
        // reads head.index and head is null then.
        return isEmpty() ? ArraySetIterator.EMPTY : new HashArraySetIterator(
                this);
    }

    @Override
    public IIterator iterator() {
        return createIterator();
    }
}
