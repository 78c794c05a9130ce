package prirono;

/**
 * A thread of the library.
 */
public abstract class WorkerThread extends Thread
{
	protected WorkerThread(String name)
	{
		super(name);
	}

	/**
	 * The current thread if it is a worker thread, otherwise null.
	 */
	public static WorkerThread current()
	{
		Thread t = Thread.currentThread();
		// Returns null for threads not created as WorkerThread, such as the main thread.
		return t instanceof WorkerThread ? (WorkerThread) t : null;
	}

	public static String currentName()
	{
		return Thread.currentThread().getName();
	}

	public static String currentDetails()
	{
		Thread t = Thread.currentThread();
		// For example "id 12, priority 5, daemon"; the daemon part appears only for daemon
		// threads.
		return "id " + t.getId() + ", priority " + t.getPriority() + (t.isDaemon() ? ", daemon" : "");
	}

	/**
	 * The stack of this thread, null if it does not run.
	 */
	public final String stackTrace()
	{
		StackTraceElement[] trace = getStackTrace();
		// The trace is empty when the thread has not started or has ended, and that case is
		// reported as null.
		if (trace.length == 0)
			return null;
		StringBuilder sb = new StringBuilder("Stack of ").append(getName()).append(':');
		for (int i = 0; i < trace.length; i++)
			sb.append("\n\tat ").append(trace[i]);
		return sb.toString();
	}
}
