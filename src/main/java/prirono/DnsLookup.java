package prirono;

import prirono.collect.util.CircularBuffer;
import prirono.collect.util.Collection;
import prirono.collect.util.DoublyLinkedList;
import prirono.collect.util.HashMap;
import prirono.collect.util.IIterator;
import prirono.util.OctoException;

/**
 * Component object that does a DNS lookup. Can take Addresses and hostnames in request.
 */

final public class DnsLookup extends RepeatingTask implements HostLookup {
	/**
	 * Get a primary IP address (first one) and return that to caller.
	 */

	public OctoIP getResult(String  name) {
		// Only the first address is returned; the result is null when the name is unknown.
		final OctoIP arr[] = (OctoIP [])this.results.get(name);
		return arr == null ? null : arr[0];
	} // getResult

	/**
	 * Collect the names to look up.
	 * 
	 * @param component
	 *            Component on which the lookup will take place
	 * @param list
	 *            HostPorts, HostNames, Endpoints, IP addresses or host name strings
	 */
	 
	public DnsLookup(SyncTSComponent component, Collection list) {
		// Endpoints are stored with their addresses and literal IPs are parsed at once. HostPort,
		// HostName and String host names are queued for lookup; nulls and other types are logged
		// and skipped.
		super(component);
		if (!list.isEmpty()) {
			this.pendingNames = new DoublyLinkedList();
	        for (IIterator it = list.iterator(); it.hasNext();) {
	            Object item = it.next();
	            String name;
	            if (item == null) {
	            	Log.log("Asked to lookup null address", 5, "DNSlookup");
	            	continue;
	            }
	            if (item instanceof HostPort) {
	                name = ((HostPort)item).getHost();
	            } else if (item instanceof HostName) {
	                name = ((HostName)item).getHost();
	            } else if (item instanceof Endpoint) {
	            	this.results.put(item, ((Endpoint)item).getAddresses());
	            	continue;
	            } else if (item instanceof OctoIP) {
	            	this.results.put(item, new OctoIP[] { (OctoIP)item });
	            	continue;
	            } else if (item instanceof String) {
	                name = (String) item;
	            } else {
	           		Log.log("Unsupported type " + item.getClass().getCanonicalName(), 5, "DNSlookup");
	            	continue;
	            }
	            // literal IP addresses need no lookup
	            if (IpAddress.looksLikeIp(name)) {
	                try {
	                    this.results.put(name, new OctoIP[] { new OctoIP(name) });
	                    continue;
	                } catch (OctoException e) { }
	            }
	            this.pendingNames.add(name);
	        }
	        // Nothing is left to resolve, so the lookup finishes at once with the results already
	        // known.
	        if (this.pendingNames.isEmpty()) {
	        	this.finishWithStatus();
	        }
			return;
		}	
		// Empty input finishes immediately with no pending names and status 40017, since results
		// is empty.
		this.pendingNames = null;
		this.finishWithStatus();
	} // DnsLookup


	@Override
	protected void onStart() {
		// Skipped if the constructor already finished. Lookups run on a worker, whose callback
		// handles completion.
		if (!this.isStopped() ) {
			if (this.pendingNames == null || this.pendingNames.isEmpty()) {
				this.finishWithStatus();
				return;
			}
			final Worker worker = new LookupWorker(this, this.component, "DNSlookup");
			this.addWorker(worker);
			worker.setCallback(new LookupCallback(this));
			worker.start();
		}
	} // onStart


	/**
	 * The status depends only on whether any result is stored, not on how many names failed.
	 */
	private void finishWithStatus() {
		// 40017 if nothing is resolved, else 40001
		if (this.results.isEmpty()) {
			this.finish(40017);
		} else {
			this.finish(40001);
		}
	} // finishWithStatus


	final private HashMap results = new HashMap();
    // hostname -> addresses


	final private DoublyLinkedList pendingNames;

	final private HashMap waiters = new HashMap();

	private Worker worker;

	/**
	 * A lookup bound to no component, used to resolve names one at a time.
	 */
	public DnsLookup() {
		super(null);
		this.pendingNames = null;
	}

	/**
	 * Resolves the name at once; names resolved before are answered from the results.
	 */
	@Override
	public synchronized OctoIP[] resolve(String host) throws java.net.UnknownHostException {
		OctoIP[] arr = (OctoIP[]) this.results.get(host);
		if (arr == null) {
			arr = IpAddress.resolve(host);
			this.results.put(host, arr);
		}
		return arr;
	}

	/**
	 * The lookup does not complete its shutdown while the worker still runs.
	 */
	private void addWorker(Worker w) {
		this.worker = w;
		preventShutdown(w);
	}

	static void workerDone(DnsLookup lookup) {
		lookup.releasePreventor(lookup.worker);
	}

	public DnsLookup(SyncTSComponent component, Object[] nameList) {
		// Wraps the array as a collection for the main constructor.
		this(component, new CircularBuffer(nameList, true));
	}


	static HashMap getResults(DnsLookup lookup) {
		return lookup.results;
	}


	static DoublyLinkedList getPendingNames(DnsLookup lookup) {
		return lookup.pendingNames;
	}


	static HashMap getWaiters(DnsLookup lookup) {
		return lookup.waiters;
	}


	static  void complete(DnsLookup lookup) {
		lookup.finishWithStatus();	
	}

} // DnsLookup
