package prirono.util;

import java.io.IOException;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import prirono.jvm.Diagnostics;
import prirono.platform.Platforms;

/** Generally useful utilities. */

public final class MiscUtil {

    /**
     * One shared generator seeded by the platform, so the sequence depends on that seed.
     */
    public final static Random random = new Random(Platforms.getPlatform().getCurrentTimeMillis());

    /** Returns true if the arguments are either identical or equal as per their
     * <code>equals</code> method.
     * @param o1 the first Object
     * @param o2 the second Object
     */
    public static boolean equalsSafe(Object o1, Object o2) {
        // Null-tolerant equality: two nulls are equal, one null is not.
        return o1 == o2 || (o1 != null && o2 != null && o1.equals(o2));
    }

    /**  Performs gunzip decompression.
     * @param src the compressed data
     * @param initialLen the initial buffer size
     * @return the decompressed object
     */
    public static OctoBuffer gunzip(ByteReader src, int initialLen) throws IOException {

        final Runnable scope = Diagnostics.runnableFor("gunzipping obv");
        try {
            final OctoBuffer b = new OctoBuffer();
            final GZIPInputStream infl = new GZIPInputStream(src.asInputStream());
            try {
                b.readFromStream(infl, initialLen, true);
            } finally {
                infl.close();
            }
            return b;
        } finally {
            // The diagnostic scope is closed on success and on failure.
            scope.run();
        }
    }

    /** Hashes the supplied data range using the supplied initial value. */
    public static int hash(byte[] data, int offset, int size, int h) {
        final int limit = offset + size;
        while (offset < limit)
            h = h * 17 + data[offset++];
        return h;
    }

    /** Formats the given system time count.
     * @return "yyyy-MM-dd HH:mm:ss z"
     */
    public static String formatTime(long time) {
        // The offset is 0, so 'z' prints GMT.
        return new DatePatternFormat(time).format("yyyy-MM-dd HH:mm:ss z");
    }
}
