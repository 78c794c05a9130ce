package prirono;

/**
 * Finishes a {@link DnsLookup} once its worker is done.
 */
public final class LookupCallback implements Runnable {
	private final DnsLookup lookup;

	LookupCallback(DnsLookup lookup) {
		this.lookup = lookup;
	}

	@Override
	public void run() {
		// The worker is marked done first; a lookup that is no longer running is not completed.
		DnsLookup.workerDone(this.lookup);
		if (this.lookup.isRunning())
			DnsLookup.complete(this.lookup);
	}
}
