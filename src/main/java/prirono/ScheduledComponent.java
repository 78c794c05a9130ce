package prirono;

/**
 * A part of a component that runs again on its repeat event.
 */
public abstract class ScheduledComponent extends ShutdownManager implements StartableOperation
{
	public ScheduledComponent(SyncTSComponent c)
	{
		super(c);
	}

	protected abstract void onStart();

	/**
	 * Stops a part this uses with the same cause.
	 */
	protected final void finishChild(Completable child, StopCause reason)
	{
		// A null child is skipped, so parts not yet created need no check.
		if (child != null)
			child.handleStop(reason);
	}

	/**
	 * An event that stops this because of the source it names, with its status if that is final.
	 */
	protected final Runnable createNamedEvent(StatusSource source, String name)
	{
		int code = source.getStatus();
		// Non-shutdown statuses become 40025; the source is wrapped as the stop cause.
		return createEvent(StatusCodes.isShutdownStatus(code) ? code : 40025, StopCause.STOP.wrap(source).chain(name, this));
	}

	/**
	 * A running code, such as the repeat event, runs {@link #onStart()} again while this runs.
	 */
	@Override
	protected void onEvent(int type, Object value)
	{
		// Shutdown codes stop this; any other code restarts it only while it runs.
		if (StatusCodes.isShutdownStatus(type))
			shutdown(type, value);
		else if (isRunning())
			onStart();
	}
}
