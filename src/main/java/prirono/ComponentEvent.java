package prirono;

/**
 * An event for a component: a status code as type, and a value.
 */
public interface ComponentEvent
{
	/**
	 * The type is a status code, and getValue carries the value.
	 */
	public int getType();

	public Object getValue();
}
