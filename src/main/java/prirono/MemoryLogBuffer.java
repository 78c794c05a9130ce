package prirono;

import prirono.collect.util.CircularBuffer;
import prirono.util.CharArrayBuilder;
import prirono.util.DateFormats;

/**
 * Formats a log entry as "time [thread] module(level): message", followed by the stack if there is
 * one, and keeps the latest 100 lines written to it.
 */
final class MemoryLogBuffer implements LogBuffer
{
	private static final int KEPT = 100;

	private final CircularBuffer lines = new CircularBuffer(KEPT);

	@Override
	public void format(TextSink sink, CharArrayBuilder out, LogEntry e, long origin)
	{
		// An origin of 0 prints the date and time; otherwise the difference, e.g. time 1500 and
		// origin 1000 print 500.
		if (origin == 0L)
			DateFormats.appendMillis(out, e.time);
		else
			out.writeLong(e.time - origin);
		// The level is masked to the low 7 bits so the 0x80 stack flag does not show. A missing
		// thread, module or message prints as "null".
		out.appendString(" [").appendString(String.valueOf(e.threadName)).appendString("] ").appendString(String.valueOf(e.module)).pushChar('(')
				.appendInt(e.getFlags() & 0x7F).appendString("): ").appendString(String.valueOf(e.message));
		if (e.stackTrace != null)
			out.pushChar('\n').appendString(e.stackTrace.format());
	}

	@Override
	public synchronized void writeObject(Object text)
	{
		// The oldest line is dropped before the new one is added, so at most 100 lines are kept.
		if (lines.size() >= KEPT)
			lines.removeHead();
		lines.add(String.valueOf(text));
	}

	/**
	 * The kept lines, oldest first.
	 */
	@Override
	public synchronized String toString()
	{
		CharArrayBuilder b = new CharArrayBuilder();
		for (int i = 0; i < lines.size(); i++)
			b.appendString((String) lines.get(i)).pushChar('\n');
		return b.toString();
	}
}
