package prirono;

/**
 * Why something stopped: a status code and a description.
 */
public interface Reason extends StatusEvent
{
	/**
	 * The description is an Object, so it need not be text.
	 */
	public Object getDescription();
}
