/*
 * Node of a HashArraySet: holds a key with its cached hash, its current table slot, and the prev
 * and next links of a circular doubly linked ring. A new node links to itself; linkAfter splices
 * it in after a given node, and unlink joins its neighbours around it.
 */
package prirono.collect.util;

public
final
class HashArraySetLocation {
    HashArraySetLocation next = this;
    HashArraySetLocation prev = this;
    final Object key;
    int index;
    final int hash;

    public HashArraySetLocation(Object key, int index) {
        this.key = key;
        this.index = index;
        this.hash = key == null?0:key.hashCode();
    }
    
    public void unlink() {
        prev.next = next;
        next.prev = prev;
    }
    
    public void linkAfter(HashArraySetLocation loc) {
        prev = loc;
        next = loc.next;
        loc.next = this;
        next.prev = this;
    }
    
    /**
     * Two locations are equal when their keys are the same object, or when the cached hashes match
     * and the other key equals this key.
     */
    @Override
    public boolean equals(Object key) {
        if (key instanceof HashArraySetLocation) {
            HashArraySetLocation other = (HashArraySetLocation)key;
            if (this.key == other.key) return true;
            if (hash != other.hash) return false;
            return (other.key != null && other.key.equals(this.key));
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        return hash;
    }
    
    /**
     * Also recomputes the key's hash code, so a key changed after insertion shows up as unlinked
     * in HashArraySet.checkConsistency.
     */
    public boolean isLinked() {
        return next != null && prev != null && next.prev == this && prev.next == this && (key == null?0:key.hashCode()) == hash ;
    }
    
    @Override
    public String toString() {
        return "HashArraySetLocation("+key+","+index+","+hash+","+System.identityHashCode(this)+","+System.identityHashCode(prev)+","+System.identityHashCode(next)+")";
    } 

 }
