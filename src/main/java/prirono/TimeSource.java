package prirono;

/**
 * Gives a time in milliseconds.
 */
public interface TimeSource
{
	/**
	 * The time in milliseconds.
	 */
	public long getTime();
}
