/*
 * Adapts a java.nio server socket channel to NativeChannel: it accepts connections, sets the
 * blocking mode, registers with a SelectorHandle and closes.
 */
package prirono;

import java.io.IOException;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

/**
 * A listening TCP socket on a java.nio server socket channel.
 */
public final class ServerChannel implements NativeChannel {
	private final ServerSocketChannel channel;

	ServerChannel(ServerSocketChannel channel) {
		this.channel = channel;
	}

	/**
	 * @return the next pending connection, or null if none is pending
	 */
	public OctoSocketChannel accept() throws IOException {
		// In nonblocking mode accept returns null when no connection is pending, and that null is
		// passed on.
		final SocketChannel s = this.channel.accept();
		return s == null ? null : new OctoSocketChannel(s);
	}

	@Override
	public void setBlocking(boolean blocking) throws IOException {
		this.channel.configureBlocking(blocking);
	}

	@Override
	public ReadyKey register(SelectorHandle selector) {
		return selector.register(this.channel);
	}

	@Override
	public Endpoint getLocalAddress() {
		try {
			return this.channel.getLocalAddress() == null ? null
					: SocketAddresses.fromSocketAddress(this.channel.getLocalAddress());
		} catch (final IOException e) {
			// Failing to read the address gives null, so toString shows "ServerChannel null"
			// instead of throwing.
			return null;
		}
	}

	@Override
	public void close() {
		try {
			this.channel.close();
		} catch (final IOException e) {
			// Errors on closing are logged, not thrown.
			Log.log(e, "Closing " + this.channel + " failed", 15, "TcpSel");
		}
	}

	@Override
	public String toString() {
		return "ServerChannel " + getLocalAddress();
	}
}
