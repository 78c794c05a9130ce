package prirono.osa2;

import prirono.OctoSocket;
import prirono.SyncTSComponent;
import prirono.XmlEndpoint;
import prirono.client.SocketConnection;
import prirono.util.OctoBuffer;
import prirono.util.xml.XmlNode;

/**
 * The socket of an XmlSocketConnection: XML packets, each followed by a 0 byte, in both
 * directions, framed as by SocketConnection.
 */
public final class XmlExchangeSocket extends SocketConnection implements XmlEndpoint {
	/**
	 * The connect attempt this socket came from.
	 */
	final ConnectTask owner;

	XmlExchangeSocket(ConnectTask owner, SyncTSComponent component, OctoBuffer initialData, OctoSocket socket, String name) {
		super(component, initialData, socket, name);
		this.owner = owner;
	}

	@Override
	public void send(XmlNode packet) {
		// Hands the packet to SocketConnection, which frames it and sends it.
		accept(packet);
	}

	/** Runs once the socket has shut down. */
	void setShutdownHandler(Runnable handler) {
		addStopListener(handler);
	}

	/**
	 * True if the socket was shut down from this side, along with its connection; false if the
	 * peer closed it or it failed.
	 */
	boolean isClosedCleanly() {
		// Meaningful only once the socket has shut down; it reflects the quiet state of
		// SocketConnection.
		return isQuiet();
	}
}
