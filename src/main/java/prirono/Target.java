package prirono;

/**
 * Something that can be told to stop.
 */
public interface Target
{
	/**
	 * Stops with the default stop cause.
	 */
	public void stop();

	/**
	 * Stops with the given cause.
	 */
	public void handleStop(StopCause cause);
}
