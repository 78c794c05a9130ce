package prirono;

/**
 * A component lock telling the time of a clock from the component factory.
 */
final class DefaultLock extends ComponentLock
{
	private final Clock clock;

	DefaultLock(ComponentFactory factory)
	{
		// The clock is made once per lock, so every time this lock tells comes from the same
		// clock.
		clock = factory.createClock();
	}

	@Override
	public long currentTime()
	{
		return clock.getTime();
	}

	@Override
	public String toString()
	{
		return "lock with " + clock;
	}
}
