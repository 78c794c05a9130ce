/*
 * Runs the pull side of a stream over an XML channel: a PullOpenSession child opens the stream,
 * and SetupPlayingTask is registered to run when that open stops. Incoming commands negotiate the
 * player type and answer player validation; every other command goes to the host. Play goes
 * through tryPlay, which needs the session active (running, opened successfully and not waiting
 * for auth) and a play session set by setPlaying. setAuth stores credentials and, depending on
 * authCallback and the open's state, sends them as setoptions and retries play. Static accessors
 * let the task classes in this package reach private state.
 */
package prirono.osa2;

import prirono.EventOperation;
import prirono.MessageListener;
import prirono.SyncTSComponent;
import prirono.client.ProtocolConstants;
import prirono.client.SessionListener;
import prirono.client.XmlSession;
import prirono.client.problem.Problem;
import prirono.client.problem.Problems;
import prirono.collect.util.HashMap;
import prirono.collect.util.MapCollection;
import prirono.osa2.listeners.SeekCallback;
import prirono.util.TextUtil;
import prirono.util.xml.XmlNode;

/**
 * Pull-side stream session. A PullOpenSession child opens the stream, and a play session is attached
 * once the pull is active.
 */
public final class PullStreamSession extends StreamSession implements SessionListener, ProtocolConstants {

	/**
	 * The play session given to setPlaying; tryPlay attaches it as a child once the session is
	 * active.
	 */
	private PlaySession playingSession;


	protected final ListenInfoState playController;



	/**
	 * Registers the open session as a child and indexes player types by name, so a later type with
	 * the same name replaces an earlier one. The URL gains only the protocol prefix, since the
	 * pull options go to the open session instead.
	 */
	public PullStreamSession(SyncTSComponent parent, XmlSession channel, final PlayerHost host,
	                    String url, final String variant, PlayerType[] playerTypes, String statId, MapCollection pullOpts, HashMap pullSpecifics, String logCategory) {
		super(url, parent, channel, logCategory, "PullSession " + channel.toString());
		this.host = host;
		fullUrl = buildUrl(url, null);
		pullSession = new PullOpenSession(this, fullUrl, variant, statId);
		pullSession.copyExtraOptions(pullOpts);
		pullSession.addExtraOptions(pullSpecifics);
		addChild(pullSession);
		playController = new ListenInfoState(this);
		for (int i = 0; i < playerTypes.length; i++) this.playerTypes.put(playerTypes[i].name, playerTypes[i]);
	}



	@Override
	protected void handleCommand(XmlNode node) {
		final String cmd = node.getAttribute("cmd", "");
		// Commands are checked in order: reqplayertype, then selplayertype, then everything else,
		// which ends up with the host.
		if (cmd.equals("reqplayertype")) { sendPlayerTypes(); } else if (cmd.equals("selplayertype")) {
			final String pt = node.getAttribute("player", (String) null);
			final PlayerType ptObj = (PlayerType) playerTypes.get(pt);
			// An unknown player name fails the whole session with a protocol error listing the
			// known names.
			if (ptObj == null) {
				fail(Problems.protocolError("Cmd selplayertype reported player value " + pt + ". We know only " + TextUtil.formatArray(playerTypes.keys())));
				return;
			}
			// Each flag is true only when its attribute equals true ignoring case; a missing
			// attribute counts as false.
			playController.setPlayer(ptObj,
			                         node.getAttribute("nativeseek", "false").equalsIgnoreCase("true"),
			                         node.getAttribute("osaseek", "false").equalsIgnoreCase("true"),
			                         node.getAttribute("cuepoints", "false").equalsIgnoreCase("true"));
		} else {
			// The dovalidateplayer reply is sent before the host sees the command; when tid or
			// nonce is missing the session fails and the host is never told.
			if (cmd.equals("reqvalidateplayer")) {
				final String tid = node.getAttribute("tid", (String) null), nonce = node.getAttribute("nonce", (String) null);
				if ((tid == null) || (nonce == null)) {
					fail(
						Problems.protocolError("Cmd reqvalidateplayer is missing required attribute. tid: " + tid + ", nonce:" + nonce));
					return;
				}
				final XmlNode resp = new XmlNode("e").setAttribute("cmd", "dovalidateplayer");

				resp.setAttribute("tid", tid);
				resp.setAttribute("method", host.getValidationMethod());
				resp.setAttribute("value", host.getValidationValue(nonce));

				sendNode(resp);
			}
			host.onCommand(cmd, node);
		}
	}

	@Override
	public String toString() { return "PullSes(" + fullUrl + ") "; }


	protected final PullOpenSession pullSession;
	@Override
	protected void probeStatus(boolean logEnabled, ProbeReport status, StatusListener listener) {
		// Without a started play session, a fresh type-0 Not started report goes to the listener
		// and the passed status is left unused; otherwise the play session reports.
		final PlaySession playSession = getPlayingSession();
		if (playSession == null || !playSession.isStarted()) {
			final ProbeReport basicStatus = new ProbeReport(describe(),(byte)0);
				basicStatus.setStatus("Not started. ", 0, "Main session is open, but no play-session has not been set up. ", true);
				listener.onStatus(basicStatus);
				return;
			}
		playSession.reportStatus(logEnabled, url,status,listener);
	}

	private void tryPlay() {
        // Pending tasks run first, and they only run once the session is active.
        runPendingTasks();
		// Attaching happens only when active with a play session that has not started. Otherwise,
		// if active with playPending set and the controller not started, a restart is scheduled;
		// any other case only logs. onPlayDone runs on both early returns but not after attaching.
		if (!isActive() || playingSession == null || playingSession.isStarted()) {
			if (!isActive() || !playPending || playController.isStarted()) {
				final String toPlay = "toPlay==null: " + (playingSession == null ? "true" : "false");
				final String pull = "pull.isRunning():" + isRunning() + ", isOpen:" +
				                    pullSession.isStopped() + ", waitingForAuthOld:" + waitingForAuth;
				String playing = "";
                if (playingSession != null) {
                    playing += ", playing.isStarted(): " + playingSession.isStarted();
                }
				log("No need to play since: " + pull + ", " + toPlay + playing, 15);
				if (onPlayDone != null) onPlayDone.run();
				return;
			} else {
				scheduleRestart();
				if (onPlayDone != null) onPlayDone.run();
				return;
			}
		}
		// The play session gets this pull session and becomes a child; a restart is scheduled
		// unless the controller has already started.
		playingSession.setPullSession(this);
		addChild(playingSession);
        if (!playController.isStarted()) {
            scheduleRestart();
        }
	}


	public boolean playPending = false;
	public boolean pendingStart = false;

	/**
	 * With authCallback set, credentials are taken only after the open session stops running; they
	 * are then sent, the auth wait ends and play is retried. While the open still runs, the call
	 * is only logged and the values are not stored. Without a callback the values are stored and
	 * sent at once only if the open already succeeded.
	 */
	public void setAuth(String auth, String authHash) {
		if (authCallback != null) {
			if (pullSession.isRunning()) {
				log("Someone is asking us to set auth info, but we are still waiting for isopen. ", 15);
			} else {
				this.authHash = authHash;
				authInfo = auth;
				sendOptions();
				waitingForAuth = false;
				tryPlay();
			}
		} else {
			this.authHash = authHash;
			authInfo = auth;
			if (pullSession.isSucceeded()) {
				log("Someone is asked us to (re-)set auth after session is open - we do that. ", 15);
				sendOptions();
			}
		}
	}
	public MessageListener authCallback = null;

	private boolean waitingForAuth = false;

	public boolean ready = false;

	public Runnable onPlayDone = null;

	/** True if player types are offered to the client. */
	boolean hasPlayerTypes() { return !playerTypes.isEmpty(); }

	private void sendPlayerTypes() {
		if (playerTypes.isEmpty()) return;
		final XmlNode resp = new XmlNode("e").setAttribute("cmd", "playertype");
		final Object[] types = playerTypes.values();
		for (int i = 0; i < types.length; i++) resp.addChild(((PlayerType) types[i]).toXml());
		sendNode(resp);
	}

	static void sendOptions(PullStreamSession session) {
		session.sendOptions();
	}

	static PlayerHost getHost(PullStreamSession session) {
		return session.host;
	}

	private void sendOptions() {
		// Options are sent only once both values are known.
		if (authInfo == null || authHash == null) return;

		final XmlNode resp = new XmlNode("e");
		resp.setAttribute("cmd", "setoptions");
		resp.setAttribute("authinfo", authInfo);
		resp.setAttribute("authhash", authHash);
		sendNode(resp);
	}

	private String authInfo;
	private String authHash;

	private final PlayerHost host;

	static void setWaitingForAuth(PullStreamSession session, boolean waitingForAuth) {
		session.waitingForAuth = waitingForAuth;
	}

	static void reportFailure(PullStreamSession session, EventOperation op) {
		session.reportFailure(op);
	}

	static void sendPlayerTypes(PullStreamSession session) {
		session.sendPlayerTypes();
	}

	static void tryPlay(PullStreamSession session) {
		session.tryPlay();
	}

	/** Reports the failure of an operation that has finished without success. */
	private void reportFailure(EventOperation op) {
		// Operations that are still running or have succeeded are ignored. A Problem failure is
		// passed through as is; any other failure object fails the session with code 40029.
		if (!op.isSucceeded() && op.isStopped()) {
			if (op.getFailure() instanceof Problem) {
				fail((Problem) op.getFailure());
			} else {
				failWithCode(40029, op.getFailure());
			}
		}
	}

	private void scheduleRestart() {
		// Each call starts the play controller with a new PlayStartTask as its handler.
		startWithHandler(playController, new PlayStartTask(this));
	}


	protected PlaySession getPlayingSession() { return playingSession; }


	protected boolean isCurrentPlay(PlaySession play) { return playingSession == play; }

	/**
	 * Replaces the play session and tries to play it at once.
	 */
	public void setPlaying(PlaySession play) {
		playingSession = play;
		tryPlay();
	}

	@Override
	public boolean isActive() {
		// All three must hold, so while waitingForAuth is true tryPlay never attaches a play
		// session.
		return isRunning() && pullSession.isSucceeded() &&  !waitingForAuth;
	}


	private final String fullUrl;

	/**
	 * Pre-increments, so the first id is 1 and ids rise by one per call.
	 */
	protected int nextId() { return ++requestCounter; }
	private int requestCounter = 0;

	private final HashMap playerTypes =new HashMap();

	protected void requestSeek(String sessid, long cuepoint, final long pos, final SeekCallback cb) {
		// The cuepoint is set on the host before the seek is issued.
		host.setCuepoint(cuepoint);
		host.seek(sessid,pos,cb);
	}

	@Override
	protected void onStart() {
		log(toString() + "Starting pull session", 15);
		// The stop listener is added before start, so SetupPlayingTask is registered by the time
		// the open session stops.
		pullSession.addStopListener(new SetupPlayingTask(this));
		pullSession.start();
	}




}
