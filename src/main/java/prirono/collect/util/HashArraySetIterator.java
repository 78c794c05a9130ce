/*
 * Walks a HashArraySet's ring from head, remembering its place as a table index because removals
 * move locations between slots. atStart means the next call to next returns the location at index
 * without advancing; it is true at the beginning and after a remove. count tracks the steps taken,
 * and each method first compares expectedVersion with the owner's modCount.
 */
package prirono.collect.util;

import prirono.Assert;

final
public class HashArraySetIterator implements ArraySetIterator {
    final HashArraySet owner;
    Object current;
    int index;
    int expectedVersion;
    boolean atStart;
    int count;

    public HashArraySetIterator(HashArraySet owner) {
        this.owner = owner;
        expectedVersion = owner.modCount;
        count = 0;
        atStart = true;
        current = null;
        // Requires a nonempty owner, since an empty one has a null head.
        index = owner.head.index;
    }

    @Override
    public boolean hasNext() {
        if (expectedVersion != owner.modCount) Assert.reportAssertion(false,"Concurrent error. Version is "+owner.modCount+" expected "+expectedVersion+". Size="+owner.size);
        if (atStart) return count < owner.size;
        return count+1 < owner.size;
    }

    @Override
    public Object next() {
        if (expectedVersion != owner.modCount) Assert.reportAssertion(false,"Concurrent error. Version is "+owner.modCount+" expected "+expectedVersion+". Size="+owner.size);
        if (atStart) {
            atStart = false;
            current = null;
            return owner.table[index].key; 
        }
        HashArraySetLocation loc = owner.table[index].next;
        index = loc.index;
        count++;
        return loc.key;
    }

    @Override
    public int size() {
        return owner.size;
    }

    @Override
    public Object remove() {
        if (expectedVersion != owner.modCount) Assert.reportAssertion(false,"Concurrent error. Version is "+owner.modCount+" expected "+expectedVersion+". Size="+owner.size);
        // Calling remove twice without next hands back the previously removed key and does
        // nothing.
        if (atStart) return current;
        HashArraySetLocation loc = owner.table[index];
        atStart = true;
        current = loc.key;
        if (loc != (HashArraySetLocation)HashArraySet.getMap(owner).remove(loc.key)) Assert.checkCondition(false, "prirono.j.util.HashArraySet.java(HashArraySet.java:493)");
        HashArraySet.unlinkLocation(owner, loc);
        // loc is unlinked but still points at its successor, and removeLocation updated that
        // successor's index if it was the location moved into the freed slot, so index lands on
        // the right element.
        index = loc.next.index;
        // Adopting the new modCount keeps this iterator's own removal from being reported as a
        // concurrent change.
        expectedVersion = owner.modCount;
        return current;
    }

}
