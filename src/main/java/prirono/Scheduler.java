package prirono;

/**
 * Runs pending work.
 */
public interface Scheduler
{
	/**
	 * Makes pending work run soon, without waiting for another event.
	 */
	public void trigger();
}
