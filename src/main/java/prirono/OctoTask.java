package prirono;

/**
 * A task that runs on a thread of its own; errors escaping it are handed to
 * {@link #handleError(Throwable)} instead of ending the process.
 */
public abstract class OctoTask extends OctoThread
{
	protected OctoTask(String name)
	{
		// A null task is passed; run is overridden and final here, so the base run never uses it.
		super(name, null);
		// Daemon, so a running task does not keep the process alive.
		setDaemon(true);
	}

	public abstract void execute();

	public void handleError(Throwable error)
	{
		Log.log(error, "Task " + getName() + " failed", 5, "octothread");
	}

	/**
	 * Called once execute has returned.
	 */
	public void finished()
	{
		Log.log("Task " + getName() + " finished", 15, "octothread");
	}

	@Override
	public final void run()
	{
		try
		{
			execute();
		}
		catch (Throwable t)
		{
			handleError(t);
		}
		finally
		{
			// Runs after handleError as well, so finished is always called once execute ends.
			finished();
		}
	}

	/**
	 * Name and details of the current thread.
	 */
	static String threadInfo()
	{
		return WorkerThread.currentName() + " (" + WorkerThread.currentDetails() + ")";
	}
}
