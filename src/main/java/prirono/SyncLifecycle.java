package prirono;

/**
 * The lifecycle of a component whose state may be read and changed from any thread.
 * <p>
 * The state is 10003 before the start, 10000 while running and 10007 while stopping; the final
 * state is a shutdown code (see {@link StatusCodes}) and never changes again.
 */
public abstract class SyncLifecycle
{
	/**
	 * Guards the state
	 */
	private final ComponentLock stateLock;

	/**
	 * Written under stateLock by setState and terminate; isShutdown and describeState read it
	 * without the lock.
	 */
	int lifecycleState;

	/**
	 * The value of the stop event, kept as the reason of the final state
	 */
	private Object stopReason;

	protected SyncLifecycle(ComponentLock lock)
	{
		stateLock = lock;
	}

	/**
	 * Sets the state, unless the final state was reached.
	 *
	 * @return the previous state
	 */
	protected final int setState(int state)
	{
		synchronized (stateLock)
		{
			int old = lifecycleState;
			// Once the state is final, later calls return it but leave it unchanged. After 40001,
			// setState(10000) still leaves 40001.
			if (!StatusCodes.isShutdownStatus(old))
				lifecycleState = state;
			return old;
		}
	}

	/**
	 * True once the final state is reached.
	 */
	public final boolean isShutdown()
	{
		return StatusCodes.isShutdownStatus(lifecycleState);
	}

	public final String describeState()
	{
		return StatusCodes.describe(lifecycleState) + (stopReason == null ? "" : " because " + stopReason);
	}

	/**
	 * Adds the component to all components, unless it was stopped already.
	 */
	final boolean register(Object component)
	{
		// The shutdown check and the put happen under the lock of all components, as one step for
		// other registrations.
		synchronized (SyncTSComponent.getAllComponentsKey())
		{
			if (isShutdown())
				return false;
			SyncTSComponent.getAllComponents().put(component, this);
			return true;
		}
	}

	/**
	 * A stop event ends the component with the event type as final state and the value as reason;
	 * an event of another type ends it with 40004.
	 *
	 * @return false if the component had ended already
	 */
	final boolean handleEvent(ComponentEvent e)
	{
		int type = e.getType();
		// The reason is stored first, so terminate records it with the final state.
		stopReason = e.getValue();
		// For example, type 40029 ends the component with 40029, while type 10006 ends it with
		// 40004.
		return tryStop(StatusCodes.isShutdownStatus(type) ? type : 40004);
	}

	/**
	 * Ends the component with the final state, unless it ended already.
	 */
	final boolean tryStop(int state)
	{
		if (isShutdown())
			return false;
		terminate(state, stopReason);
		return true;
	}

	/**
	 * Handles an object taken from a queue: events are handled, tasks run.
	 */
	final void handleObject(Object object)
	{
		// An object that is both an event and a Runnable is run, not handled as an event.
		if (object instanceof ComponentEvent && !(object instanceof Runnable))
			handleEvent((ComponentEvent) object);
		else
			((Runnable) object).run();
	}

	/**
	 * Runs the step unless the component has ended.
	 *
	 * @return whether the step ran
	 */
	final boolean runStep(Step step, String reason)
	{
		// A step after the end is skipped and logged at level 15.
		if (isShutdown())
		{
			Log.log("Skipped step " + reason + " after the end of " + this, 15, "syncts");
			return false;
		}
		step.execute();
		return true;
	}

	/**
	 * Sets the final state and wakes the worker thread, so it can end.
	 *
	 * @return the reason
	 */
	protected Object terminate(int state, Object reason)
	{
		synchronized (stateLock)
		{
			lifecycleState = state;
			stopReason = reason;
			// The wake happens under the lock, so a woken worker sees the new state and reason.
			stateLock.wake(stateLock);
		}
		return reason;
	}
}
