/*
 * Iterator over nothing, shared through one static instance: hasNext is false, and each call that
 * would fetch or remove an element throws a RuntimeException naming the method.
 */
package prirono.collect.util;

public final class EmptyMapIterator implements MMapIterator, ListIterator {
    /**
     * One instance suffices because the iterator has no state; the empty collection and the empty
     * map both return it.
     */
    static final EmptyMapIterator INSTANCE = new EmptyMapIterator();
    
    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public Object next() {
        throw new RuntimeException("next call on empty iterator");
    }

    @Override
    public Object nextValue() {
        throw new RuntimeException("nextValue call on empty iterator");
    }

    @Override
    public Object remove() {
        throw new RuntimeException("remove call on empty iterator");
    }

    @Override
    public Object currentValue() {
        throw new RuntimeException("currentValue call on empty iterator");
    }

    /**
     * Always zero so callers looping up to size never call next.
     */
    @Override
    public int size() {
        return 0;
    }
}
