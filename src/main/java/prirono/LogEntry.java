package prirono;

/**
 * One log message with where and when it was made.
 */
public final class LogEntry
{
	public final long time;
	public final long sequence;
	public final String threadName;
	public final String threadDetails;
	public final Object source;
	public final String message;
	public final String module;
	private final int flags;

	/**
	 * The stack to log with the message, if any; set for a throwable source.
	 */
	public StackCapture stackTrace;

	public LogEntry(Clock clock, long sequence, String threadName, String threadDetails, Object source, String message,
			String module, int flags)
	{
		// The time is taken when the entry is built, not when it is written.
		this.time = clock.getTime();
		this.sequence = sequence;
		this.threadName = threadName;
		this.threadDetails = threadDetails;
		this.source = source;
		this.message = message;
		this.module = module;
		this.flags = flags;
		// Only a throwable source gets a stack here; the field is public and may be set later.
		if (source instanceof Throwable)
			stackTrace = new StackCapture((Throwable) source);
	}

	/**
	 * The level in the low 7 bits, and the flags.
	 */
	public int getFlags()
	{
		return flags;
	}
}
