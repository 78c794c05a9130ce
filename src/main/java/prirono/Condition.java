package prirono;

/**
 * A condition checked when it is needed.
 */
public interface Condition
{
	/**
	 * Checked on each call, so the answer can change between calls.
	 */
	public boolean isOk();
}
