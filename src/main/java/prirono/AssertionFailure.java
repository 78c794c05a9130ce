package prirono;

/**
 * Thrown when a checked condition does not hold.
 */
public final class AssertionFailure extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so callers need not declare it.
	 */
	public AssertionFailure(String message)
	{
		super(message);
	}
}
