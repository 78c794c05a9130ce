package prirono.osa2;

/**
 * The time information a timeinfo reply of the client carries.
 */
public abstract class TimeInfo {
	/** The wall clock of the client when it answered, -1 if not given. */
	public final long wallClock;

	TimeInfo(long wallClock) {
		// Kept as given; -1 means the reply carried no wall clock.
		this.wallClock = wallClock;
	}
}
