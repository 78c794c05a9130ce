package prirono;

/**
 * A value carrying a status code.
 */
public interface StatusEvent
{
	public int getCode();

	/**
	 * The value as a plain object.
	 */
	public Object asObject();
}
