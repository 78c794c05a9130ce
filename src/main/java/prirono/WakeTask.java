package prirono;

/**
 * Wakes something up when fired.
 */
public interface WakeTask
{
	/**
	 * Does the waking.
	 */
	public void fire();
}
