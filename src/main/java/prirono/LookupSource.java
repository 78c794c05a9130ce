package prirono;

/**
 * Something whose address a {@link LookupRequest} looks up.
 */
public interface LookupSource {
	/**
	 * @return a HostPort, HostName, Endpoint, IP address or host name string
	 */
	Object getAddress();

	/**
	 * Receives the first address found, or null if none was.
	 */
	void setResolved(OctoIP address);
}
