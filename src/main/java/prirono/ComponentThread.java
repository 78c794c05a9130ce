package prirono;

/**
 * The worker thread of a {@link SyncTSComponent}. It runs the component in slices: each slice
 * takes over the tasks queued from other threads, reads the time, runs the delayed tasks that are
 * due in time order, then the priority tasks and the queued tasks in the order they were queued.
 * Low priority tasks run only when nothing else is queued. Without work the thread idles until the
 * next delayed task is due or it is woken. It ends when the component has shut down and no task is
 * left.
 */
final class ComponentThread extends WorkerThread
{
	private final SyncTSComponent component;

	ComponentThread(SyncTSComponent component)
	{
		super(SyncTSComponent.getSyncService(component).getName());
		this.component = component;
		// The thread's name and priority come from the component's service.
		setPriority(SyncTSComponent.getSyncService(component).getPriority());
		// A component does not keep the process alive.
		setDaemon(true);
	}

	@Override
	public void run()
	{
		try
		{
			// The order before the first slice is: watch, read the time, then fire the main queue.
			component.controller.watch();
			SyncTSComponent.updateTimeStatic(component);
			component.mainQueue.fire();
			while (runSlice())
			{
			}
			Log.log(component + " ended with " + component.describeState(), 15, "syncts");
		}
		finally
		{
			// The component leaves the list of all components even when run ends with an
			// exception.
			synchronized (SyncTSComponent.getAllComponentsKey())
			{
				SyncTSComponent.getAllComponents().remove(component);
			}
		}
	}

	/**
	 * @return false when the thread must end
	 */
	private boolean runSlice()
	{
		SyncTSComponent c = component;
		synchronized (c.lock)
		{
			// Tasks queued from other threads move to the slice queue while the lock is held.
			while (!c.mtQueue.isEmpty())
				c.sliceQueue.add(c.mtQueue.removeHead());
			// The thread idles only when no queue has work and no delayed task is due. A shut down
			// component ends only at that point, so tasks already queued still run.
			if (c.sliceQueue.isEmpty() && c.priorityQueues.isEmpty() && c.lowQueue.isEmpty() && !isDue(c))
			{
				if (c.isShutdown())
					return false;
				long wait = 0L;
				if (!c.delayedTasks.isEmpty())
				{
					// Waits until the first delayed task is due, for example due at 1500 with the
					// time at 1200 gives 300 ms. An overdue task gives 1 ms, since 0 would wait
					// without a timeout.
					wait = ((Long) c.delayedTasks.get(c.delayedTasks.getFirstKey())).longValue() - c.lock.currentTime();
					if (wait <= 0L)
						wait = 1L;
				}
				SyncTSComponent.setIdling(c, true);
				c.lock.idle(wait);
				SyncTSComponent.setIdling(c, false);
				// After idling the slice ends, so the next slice checks the queues again.
				return true;
			}
		}
		c.slices++;
		SyncTSComponent.updateTimeStatic(c);
		// Delayed tasks run outside the lock in time order, stopping at the first one due after
		// currentTime.
		while (!c.delayedTasks.isEmpty())
		{
			Runnable task = (Runnable) c.delayedTasks.getFirstKey();
			long when = ((Long) c.delayedTasks.get(task)).longValue();
			if (when > c.currentTime)
				break;
			c.delayedTasks.removeKey(task);
			// Holds the time the task was due, not the time it actually ran.
			c.lastScheduled = when;
			runTask(task);
		}
		// Priority tasks queued while the slice runs are run in the same slice.
		while (!c.priorityQueues.isEmpty())
			runTask((Runnable) c.priorityQueues.removeFirst());
		// Only the tasks queued before the slice started run in it, so a task that queues itself
		// again does not starve the delayed tasks.
		for (int n = c.sliceQueue.size(); n > 0 && !c.sliceQueue.isEmpty(); n--)
			runTask((Runnable) c.sliceQueue.removeHead());
		// At most one low-priority task runs per slice, and only when no other queue has work.
		if (c.sliceQueue.isEmpty() && c.priorityQueues.isEmpty() && !c.lowQueue.isEmpty())
			runTask((Runnable) c.lowQueue.removeHead());
		return true;
	}

	/**
	 * Whether the first delayed task is due; called with the lock held.
	 */
	private static boolean isDue(SyncTSComponent c)
	{
		return !c.delayedTasks.isEmpty()
				&& ((Long) c.delayedTasks.get(c.delayedTasks.getFirstKey())).longValue() <= c.lock.currentTime();
	}

	/**
	 * An exception of a task is logged; the component goes on with the next task.
	 */
	private void runTask(Runnable task)
	{
		component.lastTask = task;
		component.tasksStarted++;
		try
		{
			task.run();
		}
		catch (Throwable t)
		{
			Log.log(t, "Task " + task + " failed in " + component, 5, "syncts");
		}
		// Counted after success or failure alike, so tasksStarted is larger than tasks only while
		// a task is running.
		component.tasks++;
	}
}
