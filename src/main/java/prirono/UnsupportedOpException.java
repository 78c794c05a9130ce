package prirono;

/**
 * Thrown by operations a collection does not support.
 */
public final class UnsupportedOpException extends UnsupportedOperationException
{
	private static final long serialVersionUID = 1L;

	public UnsupportedOpException()
	{
		// Carries no message.
		super();
	}
}
