/*
 * Exercises the util helpers one assertion at a time. It covers percent and base-64 decoding,
 * percent encoding with a chosen escape mark, and UTF-8 reading from a byte buffer. It also checks
 * number parsing near the int and long limits, heap iteration, and small hash, map-format, gunzip
 * and reference-count helpers.
 */
package prirono.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import prirono.collect.util.ArrayMap;
import prirono.collect.util.IIterator;

public class UtilTest {

    @Test
    public void escapesAndEncodingsAreDecodedAndWritten() throws Exception {
        assertEquals("caf\u00e9", BaseNCodec.percentDecode("caf%C3%A9"));
        assertEquals("ab", new String(BaseNCodec.STANDARD.decode("YWI=\n"), "UTF-8"));
        // The '!' takes the place of '%' as the escape mark, so the space is written as !20.
        assertEquals("a!20b", new PercentEncoder('!').useDefaults().encode(new CharArrayBuilder(), "a b").toString());

        Utf8Reader reader = new Utf8Reader(new OctoBuffer("\u00e9".getBytes("UTF-8")), true);
        assertEquals('\u00e9', reader.readChar());
        // One readChar consumes both UTF-8 bytes of the character, which leaves the reader at a
        // character boundary.
        assertTrue(reader.isAtBoundary());
    }

    @Test
    public void decimalsNearTheLimitAreParsedOrRejected() throws Exception {
        // The fractional part is dropped: 214748364.8 parses to 214748364, and the long case works
        // the same way.
        assertEquals(214748364, NumberParser.parseInt("214748364.8"));
        assertEquals(922337203685477580L, NumberParser.parseLong("922337203685477580.8"));
        try {
            // 4294967296 is above the int range, so the parse has to throw OctoException.
            NumberParser.parseInt("4294967296");
            fail("a value above the int range was parsed");
        } catch (OctoException expected) {
        }
    }

    @Test
    public void heapIteratorVisitsEveryLocator() {
        // The comparator orders the Integer keys ascending, so locators added as 2 then 1 come out
        // as 1, 2.
        LocatorHeap heap = new LocatorHeap((a, b) -> (Integer) a - (Integer) b);
        heap.add(new LocatorImpl(2, "b"));
        heap.add(new LocatorImpl(1, "a"));
        StringBuilder keys = new StringBuilder();
        for (IIterator i = heap.iterator(); i.hasNext();)
            keys.append(((Locator) i.next()).getKey());
        assertEquals("12", keys.toString());
    }

    @Test
    public void helpersTakeEveryInput() throws Exception {
        // The prefix length 4 is longer than both 2-byte arrays, and the check gives false rather
        // than throwing.
        assertFalse(ArrayUtils.prefixEqual(new byte[2], new byte[2], 4));
        assertNotEquals(HashMix.hashInts(-1, 1), HashMix.hashInts(-1, 2));

        JenkinsHash zeros = new JenkinsHash();
        zeros.putBytes(new byte[16]);
        byte[] lastSet = new byte[16];
        lastSet[15] = 1;
        JenkinsHash last = new JenkinsHash();
        last.putBytes(lastSet);
        // Sixteen zero bytes, and the same bytes with only the last one set to 1, must hash
        // differently.
        assertNotEquals(zeros.getLong(), last.getLong());

        ArrayMap map = new ArrayMap();
        map.put("a", 1);
        map.put("b", 2);
        // Entries come out in the order they were put, joined by the given separator.
        assertEquals("a=1, b=2", TextUtil.formatMap(map, ", "));

        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
            out.write("abc".getBytes("UTF-8"));
        }
        assertEquals("abc", MiscUtil.gunzip(new OctoBuffer(zipped.toByteArray()), 16).toText());

        int[] fired = {0};
        RefCountedRunnable users = new RefCountedRunnable(() -> fired[0]++);
        Runnable release = users.acquire();
        // Closing does not fire the action while the reference taken by acquire is still held.
        // Running that release then fires it exactly once.
        users.close();
        assertEquals(0, fired[0]);
        release.run();
        assertEquals(1, fired[0]);
    }
}
