package prirono.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import prirono.collect.util.IIterator;

public class UtilTest {

    @Test
    public void escapesAndEncodingsAreDecodedAndWritten() throws Exception {
        assertEquals("caf\u00e9", BaseNCodec.percentDecode("caf%C3%A9"));
        assertEquals("ab", new String(BaseNCodec.STANDARD.decode("YWI=\n"), "UTF-8"));
        assertEquals("a!20b", new PercentEncoder('!').useDefaults().encode(new CharArrayBuilder(), "a b").toString());

        Utf8Reader reader = new Utf8Reader(new OctoBuffer("\u00e9".getBytes("UTF-8")), true);
        assertEquals('\u00e9', reader.readChar());
        assertTrue(reader.isAtBoundary());
    }

    @Test
    public void decimalsNearTheLimitAreParsedOrRejected() throws Exception {
        assertEquals(214748364, NumberParser.parseInt("214748364.8"));
        assertEquals(922337203685477580L, NumberParser.parseLong("922337203685477580.8"));
        try {
            NumberParser.parseInt("4294967296");
            fail("a value above the int range was parsed");
        } catch (OctoException expected) {
        }
    }

    @Test
    public void heapIteratorVisitsEveryLocator() {
        LocatorHeap heap = new LocatorHeap((a, b) -> (Integer) a - (Integer) b);
        heap.add(new LocatorImpl(2, "b"));
        heap.add(new LocatorImpl(1, "a"));
        StringBuilder keys = new StringBuilder();
        for (IIterator i = heap.iterator(); i.hasNext();)
            keys.append(((Locator) i.next()).getKey());
        assertEquals("12", keys.toString());
    }

    @Test
    public void helpersTakeEveryInput() {
        assertFalse(ArrayUtils.prefixEqual(new byte[2], new byte[2], 4));
        assertNotEquals(HashMix.hashInts(-1, 1), HashMix.hashInts(-1, 2));
    }
}
