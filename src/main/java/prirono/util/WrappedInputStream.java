package prirono.util;

/** Adapts a Stream and provides it as a ByteStream. */
public final class WrappedInputStream extends ByteStream {
    private final Stream source;


    /** Reads the next byte.
     * @return a byte if available, else -1.
     */
    @Override
    public int read() {
        int val = -1;
        // End of data is turned into -1, as the InputStream contract expects.
        try {
            val = source.nextValue();
        } catch (final EndOfDataException e) {
            // end of data: return -1
        }
        return val;
    }


    /** Reads into the supplied buffer. */
    @Override
    public int read(byte[] b, int offs, int len) {
        return source.readInto(b, offs, len);
    }

    /**
     * @param source the Stream
     */
    public WrappedInputStream(Stream source) {
        this.source = source;
    }

    /** Calls the Stream's <code>mark</code> method. */
    @Override
    public void mark(int readlimit) {
        // readlimit is ignored; the Stream mark takes no limit.
        source.mark();
    }

    /** Calls the Stream's <code>skip</code> method. */
    @Override
    public long skip(long n) {
        return source.skip(n);
    }

    /** Determines whether marks are supported.
     * @return the result of the underlying Stream's <code>hasMore</code> method.
     */
    @Override
    public boolean markSupported() {
        // Mark support is reported from hasMore, not from a real capability check.
        return source.hasMore();
    }
    /** Returns the number of available bytes.
     * @return the result of the underlying Stream's <code>available</code> method.
     */
    @Override
    public int available() {
        return source.available();
    }

    /** Calls the Stream's <code>reset</code> method. */
    @Override
    public void reset() {
        source.reset();
    }
}
