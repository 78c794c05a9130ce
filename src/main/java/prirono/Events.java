package prirono;

/**
 * Component events that are not bound to a component.
 */
public final class Events implements StopSignal
{
	/**
	 * Asks a repeating task to run again.
	 */
	public static final Events REPEAT = new Events(10000, null);

	private final int type;
	private final Object value;

	public Events(int type, Object value)
	{
		this.type = type;
		this.value = value;
	}

	@Override
	public int getType()
	{
		return type;
	}

	@Override
	public Object getValue()
	{
		return value;
	}

	@Override
	public String toString()
	{
		// A null value adds nothing, not even the separating space.
		return "event " + StatusCodes.describe(type) + (value == null ? "" : " " + value);
	}
}
