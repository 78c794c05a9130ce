package prirono;

/**
 * The parent of a running component. It keeps the listeners that stop what was attached to the
 * component, and is told when the component has shut down.
 */
public interface Owner
{
	public void addListener(Runnable listener);

	/**
	 * Returns whether the listener was there to remove.
	 */
	public boolean removeListener(Runnable listener);

	/**
	 * Runs the listeners; called on the thread of the component when it shuts down.
	 */
	public void notifyShutdown();
}
