/*
 * Private constructor keeps NONE the only instance, so identity comparison works.
 */
package prirono;

/**
 * Marker for "no value".
 */
public final class EmptyValue
{
	public static final EmptyValue NONE = new EmptyValue();

	private EmptyValue()
	{
	}

	@Override
	public String toString()
	{
		return "(none)";
	}
}
