package prirono;

/**
 * The scheduler of a component: triggering wakes its worker thread.
 */
final class ComponentScheduler implements Scheduler
{
	private final SyncTSComponent component;

	ComponentScheduler(SyncTSComponent component)
	{
		this.component = component;
	}

	@Override
	public void trigger()
	{
		// wake is called with the lock held, as idle and await need.
		synchronized (component.lock)
		{
			SyncTSComponent.getIdler(component).wake(component.lock);
		}
	}
}
