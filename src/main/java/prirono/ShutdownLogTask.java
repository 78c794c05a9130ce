package prirono;

/**
 * Ends the process after an uncaught error, once the log is flushed.
 */
final class ShutdownLogTask implements ThreadTask
{
	@Override
	public void run()
	{
		// Logged before cleanup, so the reason is recorded first.
		Log.log("Shutting down after an uncaught error", 5, "octothread");
		new Cleanup().cleanup();
	}
}
