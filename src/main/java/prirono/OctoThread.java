package prirono;

/**
 * A thread running one task; an error escaping the task goes to the uncaught handler.
 */
public class OctoThread extends WorkerThread
{
	private static final UncaughtHandler handler = new UncaughtHandler();

	private final ThreadTask task;

	public OctoThread(String name, ThreadTask task)
	{
		super(name);
		this.task = task;
	}

	@Override
	public void run()
	{
		try
		{
			task.run();
		}
		catch (Throwable t)
		{
			// Every throwable, errors included, goes to the handler instead of being rethrown.
			handler.handleUncaught(this, t);
		}
	}

	/**
	 * Sleeps; an interrupt ends the pause early.
	 */
	public static void pause(long millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
			// An interrupt is logged at level 10 and the pause returns early.
			Log.log(e, "Pause interrupted", 10, "octothread");
		}
	}
}
