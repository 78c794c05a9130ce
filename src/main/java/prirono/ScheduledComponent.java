package prirono;

/**
 * A part of a component that runs again on its repeat event.
 */
public abstract class ScheduledComponent extends ShutdownManager
{
	public ScheduledComponent(SyncTSComponent c)
	{
		super(c);
	}

	protected abstract void onStart();

	/**
	 * An event that stops this with the final status of the source, naming it.
	 */
	protected final Runnable createNamedEvent(StatusSource source, String name)
	{
		int code = source.getStatus();
		return createEvent(StatusCodes.isShutdownStatus(code) ? code : 40025, StopCause.STOP.wrap(source).chain(name, this));
	}

	/**
	 * A running code, such as the repeat event, runs {@link #onStart()} again while this runs.
	 */
	@Override
	protected void onEvent(int type, Object value)
	{
		if (StatusCodes.isShutdownStatus(type))
			shutdown(type, value);
		else if (isRunning())
			onStart();
	}
}
