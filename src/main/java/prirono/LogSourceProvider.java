package prirono;

/**
 * Gives the log source for a scope.
 */
public interface LogSourceProvider
{
	/**
	 * Gives the timed log source to use for the scope.
	 */
	public TimedLogSource getLogSource(Scope scope);
}
