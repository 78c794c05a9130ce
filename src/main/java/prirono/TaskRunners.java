package prirono;

/**
 * Ways to run blocking tasks outside the components.
 */
public final class TaskRunners
{
	/**
	 * Runs each task on a thread of its own.
	 */
	public static final TaskRunners DEFAULT = new TaskRunners();

	private TaskRunners()
	{
	}

	public void run(String name, ThreadTask task)
	{
		// Each call starts a new thread; nothing limits how many run at once.
		new OctoThread(name, task).start();
	}
}
