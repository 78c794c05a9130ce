/*
 * Running the action hands the task to the component's scheduleFromAnyThread instead of running
 * the task on the calling thread.
 */
package prirono;

/**
 * Queues a task on a component.
 */
final class ComponentTaskAction implements TaskAction
{
	private final SyncTSComponent component;
	private final Runnable task;

	ComponentTaskAction(SyncTSComponent component, Runnable task)
	{
		this.component = component;
		this.task = task;
	}

	@Override
	public void run()
	{
		component.scheduleFromAnyThread(task);
	}

	@Override
	public String toString()
	{
		return "action " + task + " in " + component;
	}
}
