package prirono.osa2;

/**
 * Receives the result of a status probe of a stream. Called on the system thread.
 */
public interface StatusListener {
	/**
	 * Called once for each completed probe, with the report that probe produced.
	 */
	void onStatus(ProbeReport status);
}
