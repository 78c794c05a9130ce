package prirono;

/**
 * Receives the signal to stop; may be called from any thread.
 */
public interface StopReceiver
{
	/**
	 * This may run on any thread, so implementations guard their own state.
	 */
	public void handleStop(StopSignal e);
}
