package prirono;

import java.net.UnknownHostException;

import prirono.collect.util.IIterator;

/**
 * Looks up the pending names of a {@link DnsLookup}.
 */
public final class LookupWorker extends Worker {
	private final DnsLookup lookup;

	LookupWorker(DnsLookup lookup, SyncTSComponent component, String name) {
		super(component, name);
		this.lookup = lookup;
	}

	@Override
	protected void work() {
		// The lookup only reads the results after the callback, which runs after this.
		for (IIterator it = DnsLookup.getPendingNames(this.lookup).iterator(); it.hasNext();) {
			// The pending names must be strings, or this cast fails.
			String name = (String) it.next();
			try {
				// A name that cannot be looked up is logged at level 15 and gets no result.
				DnsLookup.getResults(this.lookup).put(name, IpAddress.resolve(name));
			} catch (UnknownHostException e) {
				Log.log("Could not look up " + name + ": " + e.getMessage(), 15, "DNSlookup");
			}
		}
	}
}
