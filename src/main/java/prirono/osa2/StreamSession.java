/*
 * Base for a stream session bound to one XML channel: it makes itself the channel's listener and
 * parent, and routes each incoming node through extra receivers, then status updates, then the
 * subclass's handleCommand. It normalizes the given URL to host and path, builds full URLs with
 * optional query parameters, logs with its prefix and category, and holds tasks that run once a
 * subclass reports it active. Subclasses supply isActive, handleCommand and probeStatus;
 * createStatusProbe gives them a child probe that notifies a listener when it completes.
 */
package prirono.osa2;

import prirono.EventOperation;
import prirono.SyncTSComponent;
import prirono.client.ProtocolConstants;
import prirono.client.SessionListener;
import prirono.client.XmlSession;
import prirono.client.problem.Problems;
import prirono.collect.util.CircularBuffer;
import prirono.collect.util.HashMap;
import prirono.collect.util.HashSet;
import prirono.collect.util.IIterator;
import prirono.collect.util.MapCollection;
import prirono.util.AttributeReader;
import prirono.util.OctoException;
import prirono.util.xml.XmlNode;

abstract public class StreamSession extends EventOperation implements SessionListener, ProtocolConstants {



	/**
	 * Tasks run by the first runPendingTasks call that finds the session active; null when there
	 * are none.
	 */
	private CircularBuffer pendingTasks = null;
	/**
	 * -1 until runPendingTasks first finds the session active, then the component's stored time at
	 * that moment.
	 */
	private long startTime=-1;
	/**
	 * Receives the permille of statusupdate commands; when null, such updates are consumed without
	 * effect.
	 */
	public prirono.ProgressListener statusHandler;

	protected final String logPrefix;
	private final String logCategory;


	protected final void failWithProtocolError(String msg) { fail(Problems.protocolError(msg)); }

	private MapCollection getExtraParams() { return extraParams;}
	/**
	 * Added as attributes to every node sent with sendWithParams.
	 */
	private final HashMap extraParams = new HashMap();

	public StreamSession(String url, SyncTSComponent parent, XmlSession channel, String logCategory, String logPrefix) {
		super(parent);

		// "Normalize" the URL: strip the protocol prefix and the query string
		final int start = url.toLowerCase().startsWith("prirono://") ? "prirono://".length() : 0;
		final int qstart = url.indexOf("?");
		this.url = start == 0 && qstart==-1 ? url
										:qstart==-1?url.substring(start)
														:url.substring(start, qstart);

		this.channel = channel;
		// Each stops when the other stops: a closed stream closes its session with the client.
		addChildAndRegister(this.channel);
		receivers = new HashSet();
		// The session becomes the channel's listener, so every node reaches accept unless
		// registerReceiver takes over the channel.
		this.channel.setListener(this);

		this.logPrefix = logPrefix;
		this.logCategory = logCategory;
		// Logs once the session stops.
		addStopListener(new ShutdownCompleteTask(this));

	}
	final protected String url;
	private final XmlSession channel;
	private HashSet receivers;


	/**
	 * With no category the prefix serves as the category; with no prefix the category is used
	 * alone; otherwise the prefix goes in front of the message.
	 */
	protected final void log(String msg, int level) {
		if      (logCategory == null) prirono.Log.log(msg, 15, logPrefix);
		else if (logPrefix   == null) prirono.Log.log(msg, 15, logCategory);
		else prirono.Log.log(logPrefix + ": " + msg, 15, logCategory);
	}

	/** Records the start time and runs and clears the pending tasks once the session is active. */
	protected final void runPendingTasks() {
		if (!isActive()) return;
		if (startTime==-1) startTime  = component.getStoredTime();
		if (pendingTasks == null || pendingTasks.isEmpty()) return;
		// The buffer is detached before any task runs, so a task that calls runPendingTasks again
		// finds nothing and the same buffer is never run twice.
		final CircularBuffer pendings=pendingTasks;
		pendingTasks = null;
		for (int i = 0; i < pendings.size(); i++) {
			final Runnable task = (Runnable) pendings.get(i);
			task.run();
		}
	}

	protected final boolean handleStatusUpdate(XmlNode node) {
		// True for any statusupdate node, even with no handler or an unparsable permille; a parse
		// failure fails the session with a protocol error instead.
		if (!node.getAttribute("cmd","").equals("statusupdate")) return false;
		if (statusHandler != null) {
			try {
				final int permille = AttributeReader.parseInt(node.getAttributeValue("permille"));
				statusHandler.onProgress(permille);
			} catch (OctoException e) {
				failWithProtocolError("Could not get permille from statusupdate: " + node.toXmlString());
			}
		}
		return true;
	}

	static XmlSession getChannel(StreamSession session) {
		return session.channel;
	}

	protected final void sendWithParams(XmlNode e) {
		// The extra params are added to the node itself before it is sent.
		e.addAttributes(getExtraParams());
		channel.accept(e);
	}

	protected final void sendNode(XmlNode node) {
		channel.accept(node);
	}

	protected final String buildUrl(String path, MapCollection extra) {
		final String protocol = path.toLowerCase().startsWith("prirono://")
													   ?""
													   :"prirono://";

		// With no extra params the path only gains the prefix, and only when it lacks one.
		if (extra == null || extra.isEmpty()) { return protocol + path; }

		// Starts as & when the path has a query not ending in &, empty when it ends in &, and null
		// when there is no query, so the first key opens one with ?.
		String extraParamString = path.indexOf("?") != -1
				                              ? (path.endsWith("&") ? "" : "&")
				                              : null;

		for (IIterator iter = extra.iterator(); iter.hasNext();) {
			final String key = (String) iter.next();
			final String value = (String) extra.get(key);
			// Add a separator only if the string does not already end with one
			extraParamString = extraParamString == null
					                               ?"?"
					                               :extraParamString.length() == 0 || extraParamString.endsWith("&")
					                                       ? extraParamString
					                                       : extraParamString + "&";
			extraParamString = extraParamString + key + "=" + value;
		}
		return extraParamString == null ? protocol + path : protocol + path + extraParamString;
	}


	/**
	 * With removePrevious the receiver replaces the session as the channel's listener, so accept
	 * no longer runs until the returned task restores it; otherwise it joins the set that accept
	 * calls first. Running the returned task undoes the registration.
	 */
	protected final Runnable registerReceiver(SessionListener recv, boolean removePrevious) {
		if (removePrevious) {
			log(logPrefix + "XmlReceiver is taking all input.", 15);
			channel.setListener(recv);
		} else {
			receivers.add(recv);
		}
		return new ReceiverRemovalTask(this, removePrevious, recv);
	}

	@Override
	public final void accept(XmlNode node) {
		// Receivers are called in the set's key order; the first one that marks the node
		// hasBeenHandled=true ends dispatch, and the session itself never sees the node.
		final Object[] _receivers = receivers.keys();
		for (int i = 0; i < _receivers.length; i++) {
			final SessionListener receiver = (SessionListener) _receivers[i];
			receiver.accept(node);
			if (node.getAttribute("hasBeenHandled", "").equalsIgnoreCase("true")) return;
		}

		// Unclaimed nodes go to the status handler first, and only nodes other than statusupdate
		// reach handleCommand.
		if (!handleStatusUpdate(node)) handleCommand(node);
	}

	/**
	 * Handles a node a receiver passes on as if it came from the channel; false once the session
	 * has stopped, when nothing handles it.
	 */
	protected final boolean dispatchXml(XmlNode node) {
		if (isStopped()) return false;
		accept(node);
		return true;
	}

	static HashSet getReceivers(StreamSession session) {
		return session.receivers;
	}

	protected abstract void handleCommand(XmlNode node);

	@Override
	public String toString() { return channel.toString(); }

	/**
	 * -1 until runPendingTasks has first found the session active.
	 */
	public final long getStartTime() { return startTime; }

	public final String describe() { return channel.toString(); }

	abstract protected void probeStatus(boolean logEnabled, ProbeReport status, StatusListener listener);

	public abstract boolean isActive();


	protected final XmlProbeSession createStatusProbe(final boolean logEnabled, final ProbeReport status, final byte probeType, StatusListener listener) {
		// The probe becomes a child of this session, and the listener is notified only through
		// StatusProbeDoneTask when the probe completes.
		final XmlProbeSession probeSesion = new XmlProbeSession(this, status,probeType);
		probeSesion.logEnabled = logEnabled;
		addChild(probeSesion);
		probeSesion.addStopListener(new StatusProbeDoneTask(this, probeSesion, listener, probeType));
		return probeSesion;
	}


}
