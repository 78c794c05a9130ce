package prirono.osa2;

/**
 * A time range of a stream in milliseconds; -1 where open.
 */
public final class RangeInfo {
	long start = -1;
	long end = -1;

	/**
	 * Both bounds are replaced together; pass -1 to leave one open.
	 */
	void setRange(long start, long end) {
		this.start = start;
		this.end = end;
	}
}
