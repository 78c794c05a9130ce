/*
 * Writes log entries to the process's standard output or standard error. Each entry's level, taken
 * from the low seven flag bits, is checked against maxloglevel from the XML view. The entry is
 * then formatted into a reused buffer while the lock is held. Entries above level 5 without flag
 * 0x400 go to stdout unless nostdout is set; all other entries go to stderr.
 */
package prirono;

import prirono.util.AttributeReader;
import prirono.util.CharArrayBuilder;
import prirono.util.xml.XmlNodeView;

public final class ConsoleLogger implements LogSink {
    private boolean ready;
    private final WaitNotify lock = WaitNotify.create(this);
    private final LogFormatter formatter;
    private final CharArrayBuilder buffer;
    private TextSink lines;
    private final int maxLevel;
    private final boolean noStdout;

    public ConsoleLogger(LogFormatter formatter, XmlNodeView view) {
        this.buffer = new CharArrayBuilder();
        this.lines = TextSink.DEFAULT;

        this.formatter = formatter;

        this.ready = (!TextSink.DEFERRED);
        this.noStdout = AttributeReader.getBooleanOr(view,
                "nostdout", false);

        this.maxLevel = AttributeReader.getInt(view, "maxloglevel",
                100);
    }

    @Override
    public void log(LogEntry rec) {
        // The level is flags & 0x7F, so 0 to 127. With the default limit of 100, flags 0x40A
        // (level 10) passes this check.
        if ((rec.getFlags() & 0x7F) > this.maxLevel) {
            return;
        }

        synchronized (this.lock) {
            prepare();

            // Comparing with 1024 is the same as testing that bit 0x400 is clear. Flags 0x40A
            // therefore reaches stderr even though its level, 10, is above 5.
            if (((rec.getFlags() & 0x7F) > 5) && ((rec.getFlags() & 0x400) != 1024)) {
                if ((!this.noStdout) && (formatRecord(rec))) {
                    System.out.print(this.buffer.toString());
                }
            } else if (formatRecord(rec)) {
                // Stdout is flushed first so that text already printed there appears before this
                // stderr message.
                System.out.flush();
                System.err.print(this.buffer.toString());
                System.err.flush();
            }
        }
    }

    /**
     * Returns false when the formatter produced nothing, so an empty entry prints no blank line;
     * otherwise it adds a newline.
     */
    private boolean formatRecord(LogEntry rec) {
        this.buffer.clear();
        this.formatter.format(this.lines, this.buffer, rec, 0L);
        this.lines.writeObject(this.buffer);
        if (this.buffer.length() == 0) {
            return false;
        }
        this.buffer.pushChar('\n');
        return true;
    }

    @Override
    public void flush() {
        System.out.flush();
        System.err.flush();
    }

    public void prepare() {
        // ready starts false only when TextSink.DEFERRED is set; all this does is set it.
        if (!this.ready)
            this.ready = true;
    }
}
