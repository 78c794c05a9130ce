package prirono;

/**
 * Gives the time of a component.
 */
public interface TimeProvider
{
	/**
	 * The current time.
	 */
	public long getTime();

	/**
	 * The time stored at the start of the current slice.
	 */
	public long getStoredTime();
}
