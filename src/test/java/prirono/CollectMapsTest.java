/*
 * Exercises three of the library's map types, each by storing a value and reading back what was
 * stored.
 */
package prirono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import prirono.collect.util.ArrayMap;
import prirono.collect.util.Comparators;
import prirono.collect.util.IMapIterator;
import prirono.collect.util.LinkedMap;
import prirono.collect.util.ObjectLongMap;

/**
 * The library's own maps keep one value per key and give back keys and values as stored.
 */
public class CollectMapsTest {

    @Test
    public void arrayMapReplacesTheValueOfAnEqualKey() {
        ArrayMap map = new ArrayMap();
        // put returns the previous value: null for a new key, then the replaced "old" when the
        // same key is put again.
        assertNull(map.put("k", "old"));
        assertEquals("old", map.put("k", "new"));
        assertEquals("new", map.get("k"));
        assertEquals(1, map.size());
    }

    @Test
    public void linkedMapGivesKeysAndValues() {
        LinkedMap map = new LinkedMap(Comparators.NATURAL);
        map.put("k", 5L);
        assertEquals("k", map.getLastKey());
        IMapIterator it = map.mapIterator();
        assertEquals("k", it.next());
        assertEquals(5L, it.currentValue());
    }

    @Test
    public void objectLongMapWithNoInitialSizeTakesKeys() {
        // Even with -1 as the first argument, the map stores a key and returns its value.
        ObjectLongMap map = new ObjectLongMap(-1, 0, 0.75F);
        map.put("k", 3);
        assertEquals(3, map.get("k"));
    }
}
