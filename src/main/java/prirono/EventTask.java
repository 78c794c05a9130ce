/*
 * Packages an event type and value for one part of a component as a Runnable, so it can be queued;
 * running it hands both to the owner's onEvent.
 */
package prirono;

/**
 * Delivers an event to a part of a component when run.
 */
final class EventTask implements Runnable, ComponentEvent
{
	private final ComponentBase owner;
	private final int type;
	private final Object value;

	EventTask(ComponentBase owner, int type, Object value)
	{
		this.owner = owner;
		this.type = type;
		this.value = value;
	}

	@Override
	public void run()
	{
		owner.onEvent(type, value);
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
		return "event " + StatusCodes.describe(type) + " for " + owner;
	}
}
