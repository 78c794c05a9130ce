package prirono;

/**
 * A service that is started before use and works with its own time.
 */
public interface StartableService
{
	public void start();

	public boolean isAvailable();

	/**
	 * The time as this service keeps it.
	 */
	public long currentTime();
}
