package prirono.osa2;

import prirono.EventOperation;
import prirono.HostPort;
import prirono.SocketConnector;
import prirono.SyncTSComponent;
import prirono.TcpAddress;
import prirono.XmlEndpoint;
import prirono.client.SessionListener;
import prirono.client.XmlSessionRouter;
import prirono.client.problem.Problems;
import prirono.osa2.listeners.PrironoLauncher;
import prirono.osa2.listeners.ProgressListener;
import prirono.util.xml.XmlNode;

/**
 * The connection of a PrironoSystem to the client's streaming port.
 * <p>
 * The launcher is given a Connector and names the address and port; once connected, the system
 * sends {@code <prirono-connect supportedversions="v1"/>} and the client answers
 * {@code <prirono-connect version="v1" sessionkey="..."/>}. From then on the packets are those of
 * an XmlSessionRouter, which becomes the session factory of the system. A failed connect asks the
 * launcher again after a wait, up to 5 times; a socket the client closed is connected again.
 */
public final class XmlSocketConnection extends EventOperation implements SessionListener {
	/**
	 * Five attempts mean four retries 2000 ms apart, so the failure is reported after 8 seconds of
	 * waiting plus the connect times.
	 */
	private static final int MAX_ATTEMPTS = 5;
	private static final long RETRY_DELAY = 2000;

	private final PrironoLauncher launcher;
	private final PrironoSystemCore core;
	private final ConnectorImpl connector = new ConnectorImpl(this);

	/** Told 1000 when the client has answered prirono-connect. */
	ProgressListener progressListener;

	private XmlExchangeSocket socket;
	private XmlEndpoint sender;
	/** The sessions of the current socket; they are closed when it breaks down. */
	private XmlSessionRouter router;
	/** True once the client has answered prirono-connect on the current socket. */
	private boolean connected;
	/**
	 * True while a relaunch or reconnect is pending; it keeps a broken socket from scheduling a
	 * second reconnect.
	 */
	private boolean retryScheduled;
	/**
	 * The pending retry task, kept so that cancelTimer can cancel it.
	 */
	private Runnable timer;
	private String address;
	private int port;
	private int attempts;

	public XmlSocketConnection(SyncTSComponent scheduler, PrironoLauncher launcher, PrironoSystemCore core) {
		super(scheduler);
		this.launcher = launcher;
		this.core = core;
	}

	public void open() {
		launcher.launch(connector);
	}

	/** Packets of the sessions, to the client. */
	@Override
	public void accept(XmlNode node) {
		// The sender is not checked for null, so it must be set before any session sends.
		sender.send(node);
	}

	private void scheduleRetry(Runnable task) {
		// Only the last scheduled task is tracked for cancelling.
		retryScheduled = true;
		timer = task;
		component.scheduleDelayed(RETRY_DELAY, task);
	}

	@Override
	public String toString() {
		return "XmlSocketConnection(" + address + ":" + port + ")";
	}

	static void connect(XmlSocketConnection c, String address, int port) {
		// Once stopped, addresses the launcher names are ignored.
		if (c.isStopped()) return;
		c.address = address;
		c.port = port;
		c.core.log("Connecting to the client at " + address + ":" + port + ", attempt " + (c.attempts + 1), 15, "scon");
		final SocketConnector attempt = new TcpAddress(new HostPort(address, port)).connect(c.component);
		c.addChild(attempt);
		// The ConnectTask records the attempt count as it is at this moment.
		attempt.onStop(new ConnectTask(c, attempt, address + ":" + port, c.attempts));
	}

	static void connectFailed(XmlSocketConnection c) {
		if (c.isStopped()) return;
		// Counts failures since the last prirono-connect answer; receive resets it to 0.
		c.attempts++;
		if (c.attempts >= MAX_ATTEMPTS) {
			c.fail(Problems.connectIoError("Could not connect to the client at " + c.address + ":" + c.port + " in " + c.attempts + " attempts."));
			return;
		}
		c.core.log("Could not connect; asking the launcher again in " + RETRY_DELAY + " millis.", 15, "scon");
		c.scheduleRetry(new RelaunchTask(c));
	}

	static void reconnect(XmlSocketConnection c, String url, int attempt) {
		// Ignored when a retry is already pending.
		if (c.isStopped() || c.retryScheduled) return;
		// Takes the count the broken attempt carried, so reconnects and failed connects share the
		// limit of 5.
		c.attempts = attempt;
		c.core.log("Connection to " + url + " broke down; connecting again in " + RETRY_DELAY + " millis.", 15, "scon");
		// Connects again to the last address and port without asking the launcher.
		c.scheduleRetry(new ReconnectTask(c, c.address, c.port));
	}

	static void relaunch(XmlSocketConnection c) {
		// Asks the launcher only while running; a stopped or failed connection is left alone.
		if (c.isRunning()) c.launcher.launch(c.connector);
	}

	/** Every packet of the socket. */
	static void receive(XmlSocketConnection c, XmlNode xml) {
		if (c.connected) {
			// Once connected, every packet belongs to the sessions.
			c.router.accept(xml);
		} else if (xml.getName().equals("prirono-connect")) {
			// Any version other than v1, including a missing one, fails the whole connection.
			if (!"v1".equals(xml.getAttribute("version", (String) null))) {
				c.fail(Problems.versionMismatch());
				return;
			}
			// Set first, so every later packet on this socket goes to the router.
			c.connected = true;
			// A completed handshake restarts the retry budget.
			c.attempts = 0;
			c.router = new XmlSessionRouter(true, c.component);
			c.addChild(c.router);
			c.router.setListener(c);
			c.router.start();
			if (c.progressListener != null) c.progressListener.gotProgress(1000);
			// The sessionkey may be absent, in which case null is passed on.
			c.core.setSessionFactory(c.router, xml.getAttribute("sessionkey", (String) null));
		} else {
			c.core.log("Got " + xml.getName() + " before the answer to prirono-connect; ignored.", 15, "scon");
		}
	}

	static void clearPending(XmlSocketConnection c) {
		ConnectorImpl.setConnectPending(c.connector, false);
	}

	static PrironoSystemCore getLog(XmlSocketConnection c) {
		return c.core;
	}

	static void setSocket(XmlSocketConnection c, XmlExchangeSocket socket) {
		c.socket = socket;
		// A new socket starts unconnected and without a router, so the handshake must be answered
		// again on it.
		c.connected = false;
		c.router = null;
		c.addChild(socket);
	}

	static XmlExchangeSocket getSocket(XmlSocketConnection c) {
		return c.socket;
	}

	static void setSender(XmlSocketConnection c, XmlEndpoint sender) {
		c.sender = sender;
	}

	static void setConnected(XmlSocketConnection c, boolean connected) {
		c.connected = connected;
	}

	static void setRetryScheduled(XmlSocketConnection c, boolean retryScheduled) {
		c.retryScheduled = retryScheduled;
	}

	static void cancelTimer(XmlSocketConnection c) {
		// Does nothing when no retry is pending.
		if (c.timer != null) c.component.cancel(c.timer);
		c.timer = null;
	}

	static XmlSessionRouter getRouter(XmlSocketConnection c) {
		return c.router;
	}
}
