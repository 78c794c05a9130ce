package prirono;

/**
 * Something that can be shut down and runs callbacks when it does.
 */
public interface Shutdownable
{
	/**
	 * Compare isTerminated, which is true only once the shutdown has completed.
	 */
	public boolean isStopped();

	/**
	 * True once the shutdown has completed.
	 */
	public boolean isTerminated();

	/**
	 * Registers a callback that runs at shutdown; a callback registered later runs at once.
	 *
	 * @return true if the callback was registered
	 */
	public boolean registerTask(Runnable task);

	/**
	 * Unregisters a callback registered with {@link #registerTask}.
	 *
	 * @return true if it was registered
	 */
	public boolean removeTask(Runnable task);

	/**
	 * Shuts down with the given status.
	 *
	 * @return false if it was already stopped
	 */
	public boolean shutdown(int status);
}
