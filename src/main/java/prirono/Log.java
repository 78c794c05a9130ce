package prirono;

/**
 * The log of the library. A level is the low 7 bits of the mask, lower is more severe: up to 5 are
 * errors, 10 warnings, 15 information, 20 and more details. Bit 0x80 adds the stack.
 */
public final class Log
{
	private static final ConfigSink sink = new SimpleLogInstance();

	public static void log(Object message, int level, String category)
	{
		sink.logMessage(null, category, level, String.valueOf(message));
	}

	/**
	 * Logs the message with the throwable, which also gives the stack.
	 */
	public static void log(Throwable t, String message, int level, String category)
	{
		// Without a message only the throwable's text is logged; otherwise it follows the message
		// after a colon.
		sink.logMessage(t, category, level, message == null ? String.valueOf(t) : message + ": " + t);
	}

	public static void log(String message, Throwable t, int level, String category)
	{
		// A null throwable logs the message alone, with no stack.
		if (t == null)
			log(message, level, category);
		else
			log(t, message, level, category);
	}

	public static void logTitled(String message, String title, int level, String category)
	{
		log(title + ": " + message, level, category);
	}

	/**
	 * Logs a failed check as an error.
	 */
	public static void logProblem(Object problem, String title, String category)
	{
		// A throwable keeps its stack; any other problem is logged as text. Both log at level 5,
		// an error.
		if (problem instanceof Throwable)
			log((Throwable) problem, title, 5, category);
		else
			log(title + ": " + problem, 5, category);
	}

	public static void flush()
	{
		sink.flush();
	}

	/**
	 * Takes the logging part of a configuration.
	 */
	public static void applyConfig(Setup setup)
	{
		sink.applyConfig(setup);
	}
}
