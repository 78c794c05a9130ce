package prirono;

/**
 * Creates what a {@link SyncTSComponent} needs.
 */
public interface ComponentFactory
{
	public Clock createClock();

	/**
	 * The service from which the service of each component is created.
	 */
	public SyncService getServiceProvider();

	/**
	 * The socket system the created components connect through.
	 */
	public SocketSystem getSocketSystem();
}
