package prirono;

/**
 * The time of the system.
 */
public final class SystemTime
{
	/**
	 * Milliseconds since 1970.
	 */
	public static long millis()
	{
		// This is wall-clock time and jumps when the system clock is set, so it is unsuitable for
		// measuring intervals.
		return System.currentTimeMillis();
	}
}
