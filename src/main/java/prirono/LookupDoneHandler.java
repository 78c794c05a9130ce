/*
 * Hands each source of the request the address found for its own address object, counting null
 * results as pending and the rest as resolved on the request's counters. The request then finishes
 * with 40001 if its resolved count is above zero, and with 40017 otherwise.
 */
package prirono;

/**
 * Hands the results of the DNS lookup of a {@link LookupRequest} to its sources and finishes it.
 */
public final class LookupDoneHandler implements Runnable {
	private final LookupRequest request;

	LookupDoneHandler(LookupRequest request) {
		this.request = request;
	}

	@Override
	public void run() {
		final DnsLookup lookup = LookupRequest.getLookup(this.request);
		final LookupSource[] sources = LookupRequest.getSources(this.request);
		for (int i = 0; i < sources.length; i++) {
			final OctoIP ip = resultFor(lookup, sources[i].getAddress());
			sources[i].setResolved(ip);
			if (ip == null)
				LookupRequest.getPending(this.request).addAndGet(1);
			else
				LookupRequest.getResolved(this.request).addAndGet(1);
		}
		// Done if any source got an address.
		this.request.finish(LookupRequest.getResolved(this.request).get() > 0 ? 40001 : 40017);
	}

	/**
	 * Endpoints and IP addresses give their address without the lookup. HostPort, HostName and
	 * plain strings use the lookup's result for the host name. Any other type gives null.
	 */
	private static OctoIP resultFor(DnsLookup lookup, Object address) {
		if (address instanceof Endpoint)
			return ((Endpoint) address).getIp();
		if (address instanceof OctoIP)
			return (OctoIP) address;
		if (address instanceof HostPort)
			return lookup.getResult(((HostPort) address).getHost());
		if (address instanceof HostName)
			return lookup.getResult(((HostName) address).getHost());
		return address instanceof String ? lookup.getResult((String) address) : null;
	}
}
