package prirono.osa2;

import prirono.StopCause;
import prirono.client.problem.Problems;

/**
 * Runs when the socket shutdown completes. It closes the socket's router and its sessions with an
 * IO-error cause, and reconnects unless the close was clean.
 */
public class SocketShutdownTask implements Runnable {
	final ConnectTask owner;
	private final String url;
	private final int attempt;
	@Override
	public void run() {
		XmlSocketConnection.clearPending(this.owner.host);
		XmlSocketConnection.getLog(this.owner.host).log("XmlExchangeSocket completed shutdown.", 15, "scon");
		// The router is null if the client never answered prirono-connect on this socket.
		if (XmlSocketConnection.getRouter(this.owner.host) != null) {
			XmlSocketConnection.getLog(this.owner.host).log("socket reason: " + XmlSocketConnection.getSocket(this.owner.host).getReason(), 15, "scon");
			XmlSocketConnection.getRouter(this.owner.host).setStopCause(StopCause.of(Problems.connectIoError("socket connection broke down.")));
			XmlSocketConnection.getRouter(this.owner.host).close();
		}
		if(!XmlSocketConnection.getSocket(this.owner.host).isClosedCleanly()) {
			// Reconnects using the same attempt number this connection was made with.
			XmlSocketConnection.reconnect(this.owner.host, this.url, this.attempt);
		} else {
			XmlSocketConnection.getLog(this.owner.host).log("Socket shutdown ok.", 15, "scon");
		}
	}
	SocketShutdownTask(ConnectTask owner, String url, int attempt) {
		super();
		this.owner = owner;
		this.url = url;
		this.attempt = attempt;
	}
}
