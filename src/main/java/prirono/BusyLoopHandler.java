package prirono;

/**
 * Decides what to do when a component seems to loop without finishing tasks. This default handler
 * leaves it at the log message that reports the loop.
 */
public class BusyLoopHandler
{
	public static final BusyLoopHandler DEFAULT = new BusyLoopHandler();

	/**
	 * Called with the lock of the component held.
	 *
	 * @param stackTrace stack of the worker thread, or null
	 * @param count number of consecutive checks that found the component busy
	 * @param noTaskStarted true if not even a task was started since the previous check
	 * @return an action to run outside the lock, or null for none
	 */
	public TaskAction onBusyLoop(SyncTSComponent component, String stackTrace, int count, boolean noTaskStarted)
	{
		// Returning null leaves the component running as it is. A subclass can return an action,
		// which runs outside the lock.
		return null;
	}
}
