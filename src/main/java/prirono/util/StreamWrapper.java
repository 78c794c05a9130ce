package prirono.util;

import java.io.IOException;
import java.io.InputStream;

/** Wraps an InputStream. */
public final class StreamWrapper extends ByteStream {
    private final InputStream stream;

    /** Calls the stream's <code>read(byte[], int, int)</code> method. */
    @Override
    public int read(byte[] b, int offset, int len) throws IOException {
        // Every call is passed straight through, so end-of-stream (-1), blocking and exceptions
        // follow the wrapped InputStream.
        return stream.read(b, offset, len);
    }

    /** Calls the stream's <code>reset()</code> method. */
    @Override
    public void reset() throws IOException {
        stream.reset();
    }
    /** Calls the stream's <code>mark()</code> method. */
    @Override
    public void mark(int readlimit) {
        // mark and reset work only when the wrapped stream's markSupported is true.
        stream.mark(readlimit);
    }
    /** Calls the stream's <code>read()</code> method. */
    @Override
    public int read() throws IOException {
        return stream.read();
    }
    /** Calls the stream's <code>close()</code> method. */
    @Override
    public void close() throws IOException {
        stream.close();
    }
    /** Calls the stream's <code>skip()</code> method. */
    @Override
    public long skip(long n) throws IOException {
        return stream.skip(n);
    }

    /** Creates a new StreamWrapper for the given InputStream.
     * @param stream the wrapped InputStream
     */
    private StreamWrapper(InputStream stream) {
        this.stream = stream;
    }
    /** Calls the stream's <code>available()</code> method. */
    @Override
    public int available() throws IOException {
        return stream.available();
    }

    /**  @return a new instance wrapping the stream */
    public static ByteStream wrap(InputStream stream) {
        // The constructor is private, so wrap is the only way to build one; the result is typed as
        // ByteStream.
        return new StreamWrapper(stream);
    }

    /** Calls the stream's <code>markSupported()</code> method. */
    @Override
    public boolean markSupported() {
        return stream.markSupported();
    }

}
