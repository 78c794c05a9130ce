package prirono;

/**
 * Lets the worker thread of a component idle until there is work.
 */
public interface Idler
{
	/**
	 * Wakes the worker thread; called with the lock held.
	 *
	 * @return true if the worker thread was idling
	 */
	public boolean wake(ComponentLock lock);
}
