/*
 * Handles the outcome of one connect attempt for an XmlSocketConnection. On success it wraps the
 * connected socket in an XmlExchangeSocket, which becomes both the host's socket and its sender.
 * Incoming nodes are routed back to the host through XmlNodeForwarder, and a SocketShutdownTask
 * carrying the same url and attempt count is set for when the socket shuts down. The socket is
 * then started and a prirono-connect node offering version v1 is sent; on failure the host is told
 * through connectFailed().
 */
package prirono.osa2;

import prirono.OctoSocket;
import prirono.SocketConnector;
import prirono.util.OctoBuffer;
import prirono.util.xml.XmlNode;

/**
 * Runs when a connect attempt completes. On success it wires up the socket, listener and shutdown
 * handler, then sends prirono-connect.
 */
public class ConnectTask implements Runnable {

	private final SocketConnector connection;
	private final String url;
	private final int attempt;
	final XmlSocketConnection host;
	ConnectTask(XmlSocketConnection host, SocketConnector connection, String url, int attempts) {
		this.host = host;
		this.connection = connection;
		this.url = url;
		this.attempt = attempts;
	}
	@Override
	public void run() {
		// Pending state is cleared in both outcomes, before success or failure is handled.
		XmlSocketConnection.clearPending(this.host);
		if(this.connection.isConnected()) {
			XmlSocketConnection.getLog(this.host).log("We are connected (SocketConnection).", 15, "scon");
			OctoSocket connectedSocket = this.connection.getSocket();
			XmlSocketConnection.setSocket(this.host, new XmlExchangeSocket(this, this.host.component, new OctoBuffer(), connectedSocket, "josa2"));
			XmlSocketConnection.setSender(this.host, XmlSocketConnection.getSocket(this.host));
			// The shutdown handler and listener are attached before start(), so both are in place
			// when the socket starts.
			XmlSocketConnection.getSocket(this.host).setShutdownHandler(new SocketShutdownTask(this, this.url, this.attempt));
			XmlSocketConnection.getSocket(this.host).setListener(new XmlNodeForwarder(this));
			XmlSocketConnection.getSocket(this.host).start();
			XmlNode open = new XmlNode("prirono-connect");
			open.setAttribute("supportedversions", "v1");
			XmlSocketConnection.getSocket(this.host).send(open);
		} else {
			XmlSocketConnection.connectFailed(this.host);
		}
	}
	static XmlSocketConnection getHost(ConnectTask impl) {
		return impl.host;
	}
}
