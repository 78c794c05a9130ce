package prirono;

/**
 * Receives a stop signal.
 */
public interface StopSource
{
	/**
	 * Asks the receiver to stop for the given cause.
	 */
	public void signalStop(StopCause cause);
}
