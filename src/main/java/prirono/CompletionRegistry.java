package prirono;

/**
 * Keeps the runnables to run once a shutdown has completed.
 */
public interface CompletionRegistry
{
	/**
	 * Returns whether the completion was added.
	 */
	public boolean addCompleted(Runnable completion);

	public boolean unregisterCompleted(Runnable completion);
}
