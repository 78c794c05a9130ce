package prirono;

import java.io.IOException;

/**
 * Handle a listening socket. Pretty much a socket.
 */

public final class ListeningSocket extends SelectorOperation {
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return "ListeningSocket:" + this.serverSocket;
	} // toString

	ListeningSocket(TcpSelector owner, ServerChannel serverSocket) throws IOException {
		super(owner, serverSocket);
		this.owner = owner;
		this.serverSocket = serverSocket;
	} // ListeningSocket

	/**
	 * Get next inbound connection, or null if none is pending.
	 */

	public SocketHandle accept() throws IOException {
		// accept returns null when nothing is pending. That null is passed on rather than wrapped.
		final OctoSocketChannel serverChannel2 = this.serverSocket.accept();
		// The accepted socket shares this listener's selector. true makes it read its local and
		// remote addresses at once.
		return serverChannel2 == null ? null : new TcpSocket(this.owner, serverChannel2, true);
	} // accept

	/**
	 * Get the address on which the socket is listening.
	 */

	public Endpoint getLocalAddress() {
		return this.serverSocket.getLocalAddress();
	} // getLocalAddress


	final TcpSelector owner;

	private ServerChannel serverSocket;
} // ListeningSocket
