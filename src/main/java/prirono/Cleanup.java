/*
 * Flushes the log before calling Shutdown.exit with status 1.
 */
package prirono;

public class Cleanup implements CleanupHandler
{

	Cleanup()
	{
	}
	
	@Override
	public void cleanup()
	{
		Log.flush();
		Shutdown.exit(1);
	}

}
