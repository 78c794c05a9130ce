package prirono;

import prirono.util.CharArrayBuilder;

/**
 * Turns a log entry into text.
 */
public interface LogFormatter
{
	/**
	 * Writes the entry to out.
	 *
	 * @param lines the sink the formatted text goes to afterwards
	 * @param origin subtracted from the time of the entry; 0 gives the date and time
	 */
	public void format(TextSink lines, CharArrayBuilder out, LogEntry entry, long origin);
}
