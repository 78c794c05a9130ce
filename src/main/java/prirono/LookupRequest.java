package prirono;

import prirono.util.MutableInt;

/**
 * Request that looks up the addresses of a set of lookup sources.
 */

final public class LookupRequest extends EventOperation {

	/**
	 * Zeroes both counters. The sources and any lookup already made are kept.
	 */
	public void reset() {
		this.pending.getAndSet(0);
		this.resolved.getAndSet(0);
	} // reset
	/**
	 * Start a DNS lookup for the addresses of all sources.
	 */
	@Override
	protected void onStart() {
		// Collects one address object per source, in source order; DnsLookup logs and skips nulls
		// and unsupported types.
		final Object array[] = new Object[this.sources.length];
		for (int i = 0; i < this.sources.length; i++) {
			array[i] = this.sources[i].getAddress();
		}
		this.lookup = new DnsLookup(this.component, array);
		// lookupDone runs when the lookup finishes.
		this.startWithHandler(this.lookup, this.lookupDone);
	} // onStart

	/**
	 * @param component
	 *            Component which will be executing the request
	 * @param sources
	 *            Sources whose addresses are looked up
	 */

	public LookupRequest(SyncTSComponent component, LookupSource[] sources) {
		super(component);
		this.sources = sources;
	} // LookupRequest

	/**
	 * @return Value of the pending counter
	 */
	 
	public int pendingCount() {
		return this.pending.get();
	} // pendingCount

	/**
	 * @return Value of the resolved counter
	 */
	 
	public int resolvedCount() {
		return this.resolved.get();
	} // resolvedCount

    /**
     * Created at field initialisation, so it exists before onStart runs.
     */
    final private Runnable lookupDone = new LookupDoneHandler(this);
	
	final private MutableInt pending = new MutableInt(0);

	final private MutableInt resolved = new MutableInt(0);

	private LookupSource sources[];

	private DnsLookup lookup;


	/**
	 * Static accessors give handler classes in the package access to private state.
	 */
	static LookupSource[] getSources(LookupRequest req) {
		return req.sources;
	}


	static DnsLookup getLookup(LookupRequest req) {
		return req.lookup;
	}


	static MutableInt getPending(LookupRequest req) {
		return req.pending;
	}


	static MutableInt getResolved(LookupRequest req) {
		return req.resolved;
	}


	static boolean dispatchTo(LookupRequest req, ChildComponent target) {
		return req.addChildAndRegister(target);
	}


	static boolean forwardTo(LookupRequest req, ChildComponent target) {
		return req.addChildAndRegister(target);
	}
} // LookupRequest
