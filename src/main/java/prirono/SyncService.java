package prirono;

/**
 * How the thread of a component runs.
 */
public interface SyncService
{
	/**
	 * Creates the service of a component.
	 *
	 * @param priority thread priority, from {@link Thread#MIN_PRIORITY} to {@link Thread#MAX_PRIORITY}
	 */
	public SyncService createService(int priority, String name);

	/**
	 * The thread priority of this service.
	 */
	public int getPriority();

	public String getName();
}
