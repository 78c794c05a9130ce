package prirono;

/**
 * A host name to be looked up.
 */
public final class HostName {
	private final String host;

	public HostName(String host) {
		this.host = host;
	}

	public String getHost() {
		return this.host;
	}

	@Override
	public String toString() {
		return this.host;
	}
}
