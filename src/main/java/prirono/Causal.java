package prirono;

/**
 * A value wrapping the value that caused it.
 */
public interface Causal
{
	/**
	 * The wrapped value, which may be another reason or any other object.
	 */
	public Object getCause();
}
