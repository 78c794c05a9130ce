/*
 * Component that stays in status 10003 until start moves it to 10000 and calls onStart. It then
 * reschedules one REPEAT event with scheduleDelayed, and onReset cancels that event plus any child
 * tasks from the delayed queue.
 */
package prirono;

import prirono.collect.util.IIterator;

public class RepeatingTask extends ScheduledComponent implements Startable
{
	public RepeatingTask(SyncTSComponent c)
	{
		super(c);
		status = 10003;
	}

	private Runnable pendingTask;
	private prirono.collect.util.HashSet childTasks;

	public final void scheduleDelayed(int time)
	{
		if (isShutdown())
			return;
		// The REPEAT runnable is created once and reused, so onReset can cancel it by identity.
		if (pendingTask == null)
		{
			pendingTask = createRunnable(Events.REPEAT);
		}
		// Refreshing first matters because scheduleDelayed adds the delay to the component's
		// stored current time.
		component.refreshTime();
		component.scheduleDelayed((long) time, pendingTask);
	}

	protected final void scheduleTask(Runnable task)
	{
		component.schedule(task);
	}

	protected void onStart()
	{
		
	}
	
	@Override
	protected void onReset()
	{
		if (childTasks != null)
		{
			IIterator iterator = childTasks.setIterator();
			while (iterator.hasNext())
				component.cancel((Runnable) iterator.next());
		}
		if (pendingTask != null)
			component.cancel(pendingTask);

	}

	@Override
	public final void start()
	{
		// Only a component still in 10003 starts, so a second call does nothing.
		if (status == 10003)
		{
			setRunningStatus(10000);
			onStart();
		}
	}

}
