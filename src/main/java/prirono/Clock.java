package prirono;

/**
 * The clock of a component.
 */
public interface Clock extends TimeSource
{
	/**
	 * The wall clock of the system.
	 */
	public static final Clock DEFAULT = new SystemClock();

	/**
	 * While this is true, getSystemTime is the way to read the system time.
	 */
	public boolean isPaused();

	/**
	 * The time of the system, even while this clock is paused.
	 */
	public long getSystemTime();
}
