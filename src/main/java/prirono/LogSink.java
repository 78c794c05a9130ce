package prirono;

/**
 * Where log entries are written to.
 */
public interface LogSink
{
	/**
	 * Called once for each entry that is written.
	 */
	public void log(LogEntry entry);

	public void flush();
}
