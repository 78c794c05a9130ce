package prirono;

/**
 * An event that ends an operation; its error code is the status the operation ends with.
 */
public interface Event extends StatusEvent
{
	public int getErrorCode();
}
