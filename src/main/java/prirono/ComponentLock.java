package prirono;

/**
 * The lock of a component. It also serves as the idler: the worker thread waits on it when it has
 * nothing to do, and is woken through it when work is queued.
 */
public abstract class ComponentLock extends WaitNotify implements Idler
{
	/**
	 * A wake that the worker thread has not seen yet
	 */
	private boolean woken = false;

	/**
	 * True only while the worker thread waits in idle. wake returns it so the caller knows whether
	 * the thread was waiting.
	 */
	private boolean idling = false;

	/**
	 * The time the component works with.
	 */
	public abstract long currentTime();

	@Override
	public final boolean wake(ComponentLock lock)
	{
		// The flag survives until the next idle, so a wake that comes while the worker is busy
		// makes its next idle return at once.
		woken = true;
		wakeAll();
		return idling;
	}

	/**
	 * Waits until woken, or for at most timeout ms (0 waits without a timeout); a wake that came
	 * before is not lost. Called with the lock held.
	 */
	final void idle(long timeout)
	{
		if (!woken)
		{
			idling = true;
			await(timeout);
			idling = false;
		}
		// Cleared after either a wake or a timeout, so one wake ends one idle.
		woken = false;
	}
}
