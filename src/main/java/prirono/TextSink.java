package prirono;

/**
 * Receives the text of each printed log line.
 */
public interface TextSink
{
	/**
	 * Keeps the latest lines in memory.
	 */
	public static final TextSink DEFAULT = new MemoryLogBuffer();

	/**
	 * Whether console output waits until the console logger is prepared.
	 */
	public static final boolean DEFERRED = false;

	/**
	 * Takes the text of one printed line.
	 */
	public void writeObject(Object text);
}
