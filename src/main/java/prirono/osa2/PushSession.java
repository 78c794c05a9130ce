/*
 * Runs the push side of a stream over an XML channel: a PushOpenSession child is started in
 * onStart, with PushOnOpenTask registered to run when it stops. The session counts as active once
 * it is running and the open has succeeded. An ingest command carrying an ingest child stores that
 * child's attributes as the parameters and runs the onParamsSet callback; other commands are
 * ignored. Status probes run as a type-1 child probe.
 */
package prirono.osa2;

import prirono.Failure;
import prirono.ShutdownManager;
import prirono.SyncTSComponent;
import prirono.client.SessionListener;
import prirono.client.XmlSession;
import prirono.collect.util.MapCollection;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

public final class PushSession extends StreamSession implements SessionListener {
	/**
	 * Read only in probeStatus, where a running manager is cancelled before the probe starts.
	 */
	private ShutdownManager shutdownManager;
	private MapCollection params = null;
	private Runnable onParamsSet = null;
	public final String fullUrl;
	public final String streamName;
	public final String streamType;
	public final MapCollection streamParams;
	public String streamId;

	public PushSession(SyncTSComponent parent, XmlSession channel,
	                   String url, MapCollection extraParams, String streamName,
	                   String streamType, MapCollection streamParams, String logCategory) {
		// The extra parameters are appended to the URL as a query, and the stream id starts out
		// null.
		super(url, parent, channel, logCategory, "Push session " + channel.toString());

		// Unlike PullStreamSession, the extra parameters become part of the URL query.
		fullUrl = buildUrl(url, extraParams);
		this.streamName = streamName;
		this.streamType = streamType;
		this.streamParams = streamParams;
		this.streamId = null;
		this.pusher = new PushOpenSession(this);
		addChild(pusher);
	}

	/**
	 * The callback runs on every set, even when the new parameters equal the previous ones.
	 */
	private void setParams(MapCollection params) {
		this.params = params;
		if (onParamsSet != null) onParamsSet.run();
	}

	private final PushOpenSession pusher;

	/** Runs each time an ingest command has set the parameters. */
	void setOnParamsSet(Runnable task) {
		onParamsSet = task;
	}

	@Override
	protected void onStart() {
		log("Starting push session", 15);
		pusher.addStopListener(new PushOnOpenTask(this));
		pusher.start();
	}

	@Override
	protected void handleCommand(XmlNode node) {
		if (node.getAttribute("cmd", "").equals("ingest")) {
			// An ingest command without an ingest child is ignored and leaves params unchanged.
			final XmlNodeView ingest = node.getChild("ingest", (XmlNodeView) null);
			if (ingest != null) setParams(ingest.getAttributes());
		}
	}

	@Override
	public String toString() { return "PushSes(" + fullUrl + ") "; }

	@Override
	protected void probeStatus(boolean logEnabled, ProbeReport status, StatusListener listener) {
		final XmlProbeSession probeSesion = createStatusProbe(logEnabled, status, (byte)1,  listener);
		if (shutdownManager != null && shutdownManager.isRunning()) shutdownManager.cancel();
		probeSesion.start();
	}

	static PushOpenSession getPusher(PushSession session) {
		return session.pusher;
	}

	static boolean failWithCode(PushSession session, int code, Object reason) {
		return session.failWithCode(code, reason);
	}

	@Override
	public boolean isActive() {
		return isRunning() && pusher.isSucceeded();
	}

	static boolean fail(PushSession session, Failure failure) {
		return session.fail(failure);
	}


}
