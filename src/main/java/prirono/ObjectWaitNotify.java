package prirono;

/**
 * A wait-notify object named after the object it guards.
 */
final class ObjectWaitNotify extends WaitNotify
{
	private final Object owner;

	ObjectWaitNotify(Object owner)
	{
		this.owner = owner;
	}

	@Override
	public String toString()
	{
		// Names the guarded object so that locks can be told apart in logs.
		return "lock of " + owner;
	}
}
