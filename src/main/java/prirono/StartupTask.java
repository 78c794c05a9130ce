package prirono;

/**
 * Runs on the thread of a component to bring a part into it: an {@link Attachable} is attached,
 * so it stops with the component, and a {@link Startable} is started.
 */
final class StartupTask implements Runnable
{
	private final SyncTSComponent component;
	private final Object target;

	StartupTask(SyncTSComponent component, Object target)
	{
		this.component = component;
		this.target = target;
	}

	@Override
	public void run()
	{
		// Attaching comes before starting, so the part is already tied to the component while it
		// starts.
		if (target instanceof Attachable)
			component.attach((Attachable) target);
		if (target instanceof Startable)
			((Startable) target).start();
		// Logged at level 20, after both steps.
		Log.log("Started " + target + " in " + component, 20, "syncts");
	}

	@Override
	public String toString()
	{
		return "startup of " + target + " in " + component;
	}
}
