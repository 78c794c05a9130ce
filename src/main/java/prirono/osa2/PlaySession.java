package prirono.osa2;

import prirono.EventOperation;
import prirono.SubOperation;
import prirono.collect.util.HashSet;
import prirono.osa2.listeners.TimeInfoListener;
import prirono.util.AttributeReader;
import prirono.util.xml.XmlNode;

/**
 * The playing part of a pull session. Started once the player is chosen, it asks the client to
 * play with {@code <e cmd="play" [position] [starttime] [endtime] [cuepoint] ...><qosplay/></e>};
 * the client answers each play with a listeninfo command, and the URL it carries is given to the
 * stream listener through gotUrl, with the QosReporter of this session as its handle. Pause
 * ({@code <e cmd="pause"/>}), seeks and time info go through it as well.
 */
public final class PlaySession extends EventOperation implements SubOperation {
	/** Commands: play from the live edge, pause, play from a position. */
	static final byte PLAY = 1, PAUSE = 2, PLAY_AT = 4;

	final StreamPlayerSession owner;
	private PullStreamSession pullSession;
	private final long startPosition;
	private final RangeInfo streamParams;
	private final QosReporter qos;
	/** The running time probes; a timeinfo reply goes to the one whose tid it names. */
	private final HashSet probes = new HashSet();

	private final StringStateTracker baseStream = new StringStateTracker(this);
	private final IntStateTracker rate = new IntStateTracker(this);
	private final StringStateTracker source = new StringStateTracker(this);
	private final IntStateTracker mcast = new IntStateTracker(this);
	private final Runnable checkStatus = new CheckStatusTask(this);
	private final Runnable release = new RunIfConnectedTask(this, new ReleaseUrlTask(this));

	/** True from a play command until the URL it brought has been given out. */
	private boolean playRequested;
	/** True while listen information has arrived that has not been given out. */
	private boolean urlPending;
	private long lastDuration = -1;

	/**
	 * @param startPosition the position to play from, -1 for the live edge
	 */
	PlaySession(StreamPlayerSession owner, long startPosition, RangeInfo streamParams) {
		super(owner.component);
		this.owner = owner;
		this.startPosition = startPosition;
		this.streamParams = streamParams;
		qos = new QosReporter(this, owner.component, owner.streamId);
	}

	void setPullSession(PullStreamSession pullSession) {
		// Must happen before start: onStart sends a play at once, and play reads pullSession.
		this.pullSession = pullSession;
	}

	@Override
	protected void onStart() {
		qos.markPlaySessionReady();
		// A startPosition of -1 plays from the live edge; any other value plays from that
		// position.
		if (startPosition == -1) play(PLAY, -1);
		else play(PLAY_AT, startPosition);
	}

	void log(String msg, int level) {
		owner.log(msg, level, "stmpl");
	}

	void sendXml(XmlNode x) {
		pullSession.sendNode(x);
	}

	void play(byte mode, long position) {
		final XmlNode x = new XmlNode("e").setAttribute("cmd", "play");
		x.addAttributes(owner.playAttributes);
		if (mode == PLAY_AT) x.setAttribute("position", String.valueOf(position));
		if (streamParams.start != -1) x.setAttribute("starttime", String.valueOf(streamParams.start));
		if (streamParams.end != -1) x.setAttribute("endtime", String.valueOf(streamParams.end));
		// The cuepoint goes out only if the owner has one and the chosen player supports
		// cuepoints.
		if (owner.cuepoint != -1 && pullSession.playController.cuepoints) x.setAttribute("cuepoint", String.valueOf(owner.cuepoint));
		final XmlNode qosPlay = qos.createQosPlayNode(pullSession);
		if (qosPlay != null) x.addChild(qosPlay);
		// Stays true until the next URL is given out, which is then reported as answering this
		// play.
		playRequested = true;
		sendXml(x);
		qos.onPlayRequest();
	}

	void sendCommand(byte command) {
		// Every command but PAUSE, PLAY_AT included, plays from the live edge without a position.
		if (command == PAUSE) sendXml(new XmlNode("e").setAttribute("cmd", "pause"));
		else play(PLAY, -1);
	}

	/** Commands of the client for the playing stream, as the PlayerHost gets them. */
	void handleCommand(String cmd, XmlNode node) {
		if (cmd.equals("listeninfo")) {
			pullSession.playController.update(node);
			track(baseStream, node.getAttribute("basestream", (String) null));
			track(rate, AttributeReader.getInt(node, "bitrate", -1));
			track(source, node.getAttribute("source", (String) null));
			track(mcast, AttributeReader.getInt(node, "mcast", -1));
			component.scheduleFromAnyThread(checkStatus);
			// Set before the release is scheduled; several listeninfo commands before it runs give
			// out only the last URL, once.
			urlPending = true;
			component.scheduleFromAnyThread(release);
		} else if (cmd.equals("timeinfo")) {
			// A copy of the keys, since probes are removed from the set inside the loop.
			final Object[] running = probes.keys();
			for (int i = 0; i < running.length; i++) {
				final ProbeTimeSession probe = (ProbeTimeSession) running[i];
				// Every running probe sees the reply; it is dropped once it has handled it or has
				// finished.
				if (probe.handleTimeInfo(node) || probe.isFinished()) probes.remove(probe);
			}
		} else {
			log("Got cmd " + cmd + " for the play session; ignored.", 15);
		}
	}

	private static void track(StringStateTracker state, String value) {
		// A missing attribute, null here or -1 below, resets the tracker instead of storing a
		// value.
		if (value == null) state.reset();
		else state.update(value);
	}

	private static void track(IntStateTracker state, int value) {
		if (value == -1) state.reset();
		else state.update(value);
	}

	/** Sends a probetime; the timeinfo reply goes to the listener. */
	void probeTime(TimeInfoListener listener, boolean logEnabled) {
		final ProbeTimeSession probe = new ProbeTimeSession(this, String.valueOf(pullSession.nextId()), listener);
		probe.logEnabled = logEnabled;
		probe.setPid(owner.streamId);
		// Registered as a child and in probes before it starts.
		addChild(probe);
		probes.add(probe);
		probe.start();
	}

	/** The status probe of a pull session: how far the download is ahead, from a probetime. */
	void reportStatus(boolean logEnabled, String url, ProbeReport status, StatusListener listener) {
		// Without a previous report a fresh one is made for the URL.
		final ProbeReport report = status != null ? status : new ProbeReport(url, (byte) 0);
		probeTime(new TimeInfoReporter(this, report, listener), logEnabled);
	}

	/**
	 * Gives the URL of the listen information that arrived last to the stream listener, once.
	 */
	static void tryReleaseUrl(PlaySession play) {
		// A second scheduled release finds urlPending cleared and does nothing.
		if (!play.isRunning() || !play.urlPending) return;
		play.urlPending = false;
		final ListenInfoState info = play.pullSession.playController;
		// Stream start can be reported for this URL only if it answers a play request, not
		// for example a bitrate change.
		play.qos.setStreamStartReportable(play.playRequested);
		play.playRequested = false;
		// Status and pending completion are reported even when no stream listener is set.
		StreamSessionBase.getOwner(play.owner).setStatus((byte) 2);
		play.owner.reportPendingCompletion();
		play.log("Giving out URL " + info.getUrl(), 15);
		if (play.owner.streamListener != null) {
			play.owner.streamListener.gotUrl(info.getUrl(), info.getAllocation(), play.qos);
			// Reported only when known and changed: durations 60000, 60000, 90000 report 60000 and
			// 90000.
			if (info.getDuration() != -1 && info.getDuration() != play.lastDuration) {
				play.lastDuration = info.getDuration();
				play.owner.streamListener.gotNewOnDemandStreamDuration(info.getDuration());
			}
		}
		// Each release starts fresh time probes for the listeners that are set.
		if (play.owner.timeInfoListener != null) play.probeTime(play.owner.timeInfoListener, false);
		if (play.owner.frameTimeInfoListener != null) play.probeTime(play.owner.frameTimeInfoListener, false);
	}

	static void refreshBaseStreamInfo(PlaySession play) {
		if (play.owner.multiStreamInfoListener != null) play.owner.multiStreamInfoListener.gotBaseStreamInfo(play.baseStream.value, play.rate.value);
	}

	static void refreshStreamInfo(PlaySession play) {
		if (play.owner.streamInfoListener != null) play.owner.streamInfoListener.gotStreamInfo(play.source.value, play.mcast.value);
	}

	static StringStateTracker getBaseStreamState(PlaySession play) { return play.baseStream; }

	static IntStateTracker getRateState(PlaySession play) { return play.rate; }

	static StringStateTracker getSourceState(PlaySession play) { return play.source; }

	static IntStateTracker getMcastState(PlaySession play) { return play.mcast; }

	static PullStreamSession getPullSession(PlaySession play) { return play.pullSession; }

	static RangeInfo getStreamParams(PlaySession play) { return play.streamParams; }
}
