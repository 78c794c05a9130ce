package prirono;

/**
 * A task run as part of a shutdown.
 */
public interface Shutdown extends Runnable
{
	/**
	 * Ends the process.
	 */
	public static void exit(int code)
	{
		// Does not return; shutdown hooks run before the JVM halts.
		System.exit(code);
	}
}
