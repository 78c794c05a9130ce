/*
 * Empty collection that also answers map queries: get returns null for any key and mapIterator
 * hands out the shared empty iterator.
 */
package prirono.collect.util;

import prirono.KeyedCollection;

public final class EmptyMap extends EmptyCollection implements MapCollection, KeyedCollection {

    @Override
    public IMapIterator mapIterator() {
        return EmptyMapIterator.INSTANCE;
    }

    @Override
    public Object get(Object key) {
        return null;
    }

}
