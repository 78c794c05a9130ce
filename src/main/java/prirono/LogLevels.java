package prirono;

/**
 * Log levels for throwables.
 */
public final class LogLevels
{
	/**
	 * Errors of the virtual machine log at 2, exceptions at 5.
	 */
	public static int levelOf(Throwable t)
	{
		// Both values fall in the error range of Log, which is up to 5.
		return t instanceof Error ? 2 : 5;
	}
}
