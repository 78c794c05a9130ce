package prirono;

/**
 * Something that has a status code.
 */
public interface StatusSource
{
	public int getStatus();
}
