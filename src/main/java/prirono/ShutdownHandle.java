package prirono;

/**
 * Runs tasks on the thread of what is being shut down.
 */
public interface ShutdownHandle
{
	/**
	 * Queues the task; may be called from any thread.
	 *
	 * @return false if the task could not be queued any more
	 */
	public boolean execute(Runnable task);
}
