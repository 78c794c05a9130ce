package prirono;

/**
 * A task that may be run from any thread: it runs the wrapped task on the thread of the component.
 */
final class WrappedTask implements Shutdown
{
	private final SyncTSComponent component;
	private final Runnable task;

	WrappedTask(SyncTSComponent component, Runnable task)
	{
		this.component = component;
		this.task = task;
	}

	@Override
	public void run()
	{
		// Only schedules the task; it runs later on the component thread, not within this call.
		component.scheduleFromAnyThread(task);
	}

	@Override
	public String toString()
	{
		return "wrapped " + task + " in " + component;
	}
}
