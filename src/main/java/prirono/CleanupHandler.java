package prirono;

/**
 * Cleans up before the process ends.
 */
public interface CleanupHandler
{
	/**
	 * Returns nothing, so a failure can show only as an unchecked exception.
	 */
	public void cleanup();
}
