package prirono;

import java.io.IOException;

import prirono.util.OctoBuffer;

/**
 * Handle a listening socket. Pretty much a socket.
 */

public final class ListeningSocket extends SelectorOperation implements ListenHandle, Runnable {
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
		final OctoSocketChannel channel = this.serverSocket.accept();
		// The accepted socket shares this listener's selector. true makes it read its local and
		// remote addresses at once.
		return channel == null ? null : new TcpSocket(this.owner, channel, true);
	} // accept

	/**
	 * Get the address on which the socket is listening.
	 */

	public Endpoint getLocalAddress() {
		return this.serverSocket.getLocalAddress();
	} // getLocalAddress


	/**
	 * Accepted connections are handed to the handler as {@link OctoSocket}s on this socket's
	 * component.
	 */
	public void setAcceptHandler(SocketAcceptHandler handler) {
		this.socketHandler = handler;
		setAcceptHandler((Runnable) this);
	} // setAcceptHandler

	/**
	 * Accepts all pending connections for the accept handler.
	 */
	@Override
	public void run() {
		for (;;) {
			final SocketHandle accepted;
			try {
				accepted = accept();
			} catch (final IOException e) {
				Log.log(e, "Accept failed on " + this, 15, "TcpSel");
				return;
			}
			if (accepted == null)
				return;
			this.socketHandler.onSocket(new OctoBuffer(), new OctoSocket(getContext(), accepted));
		}
	} // run

	@Override
	public ChannelFactory getAddress() {
		return this.address;
	} // getAddress

	@Override
	public void setResolvedAddress(ChannelFactory resolved) {
		this.address = resolved;
	} // setResolvedAddress

	@Override
	public void configure(HandleOptions options) {
		options.applyTo(this);
	} // configure

	/**
	 * A listening socket is established once it exists, so the task runs at once.
	 */
	@Override
	public boolean whenDone(Runnable task) {
		task.run();
		return false;
	} // whenDone

	final TcpSelector owner;

	private ServerChannel serverSocket;

	private SocketAcceptHandler socketHandler;

	private ChannelFactory address;
} // ListeningSocket
