package prirono;

/**
 * A pending piece of work that can be stopped; it is ok once it has succeeded, and its result is
 * the value it ended with.
 */
public interface Request extends Target, Condition
{
	/**
	 * The value the request ended with, null while it runs.
	 */
	public Object getResult();
}
