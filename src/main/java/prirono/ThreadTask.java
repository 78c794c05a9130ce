package prirono;

/**
 * The work of an {@link OctoThread}.
 */
public interface ThreadTask
{
	/**
	 * Runs on the OctoThread that owns this task.
	 */
	public void run();
}
