package prirono;

/**
 * The side of a relayed connection that data is sent on to.
 */
public interface Upstream {
	/**
	 * Closes this side once everything given to it has been sent.
	 */
	void closeWhenDone();
}
