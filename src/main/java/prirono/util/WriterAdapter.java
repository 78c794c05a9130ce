package prirono.util;

import java.io.Writer;

/** Wraps a TextSink, and provides it as a java.io.Writer. */
public final class WriterAdapter extends Writer {
    private final TextSink sink;

    /** Does nothing: data is passed directly to the TextSink. */
    @Override
    public void flush() {
    }

    /** Calls <code>writeChar(c)</code>. */
    @Override
    public void write(int c) {
        // The int is cut to its low 16 bits.
        sink.writeChar((char) c);
    }

    /** Passes the supplied data arguments unchanged to the underlying TextSink. */
    @Override
    public void write(char[] data, int offset, int limit) {
        // The third argument is passed on unchanged, whatever the sink takes it to mean.
        sink.writeChars(data, offset, limit);
    }

    /** Creates a new WriterAdapter, wrapping the supplied TextSink.
     * @param sink the wrapped TextSink
     */
    public WriterAdapter(TextSink sink) {
        this.sink = sink;
    }

    /** Passes the supplied data arguments unchanged to the underlying TextSink. */
    @Override
    public void write(String s, int offset, int limit) {
        sink.writeRange(s, offset, limit);
    }

    /** Does nothing. */
    @Override
    public void close() {
    }
}
