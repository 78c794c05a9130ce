/*
 * Holds a thread priority and a thread name. createService does not change this holder; it returns
 * a new one with the given settings.
 */
package prirono;

/**
 * The thread settings of a component.
 */
final class ComponentService implements SyncService
{
	private final int priority;
	private final String name;

	ComponentService(int priority, String name)
	{
		this.priority = priority;
		this.name = name;
	}

	/**
	 * Both settings come only from the arguments, so nothing is carried over from this instance.
	 */
	@Override
	public SyncService createService(int priority, String name)
	{
		return new ComponentService(priority, name);
	}

	@Override
	public int getPriority()
	{
		return priority;
	}

	@Override
	public String getName()
	{
		return name;
	}
}
