package prirono;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import prirono.util.ByteReader;
import prirono.util.OctoBuffer;

/**
 * A TCP connection on a java.nio socket channel.
 */
public final class OctoSocketChannel implements NativeConnection, Resource {
	private final SocketChannel channel;

	/** Bytes pass through here between the socket and the OctoBuffers */
	private final ByteBuffer transfer = ByteBuffer.allocate(16384);

	OctoSocketChannel(SocketChannel channel) {
		this.channel = channel;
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
			// Null means the channel is not bound. An error, such as a closed channel, also gives
			// null instead of throwing.
			return this.channel.getLocalAddress() == null ? null
					: SocketAddresses.fromSocketAddress(this.channel.getLocalAddress());
		} catch (final IOException e) {
			return null;
		}
	}

	@Override
	public Endpoint getPeer() {
		try {
			// Null means the channel is not connected; errors also give null.
			return this.channel.getRemoteAddress() == null ? null
					: SocketAddresses.fromSocketAddress(this.channel.getRemoteAddress());
		} catch (final IOException e) {
			return null;
		}
	}

	/**
	 * @return true if a pending connect has completed
	 */
	@Override
	public boolean poll() throws IOException {
		// Throws if the connect has failed.
		return this.channel.finishConnect();
	}

	/**
	 * @return true if connected at once, false if the connect is pending
	 */
	@Override
	public boolean connect(Endpoint peer) throws IOException {
		return this.channel.connect(SocketAddresses.toSocketAddress(peer));
	}

	/**
	 * Reads up to length bytes from the socket into the buffer.
	 * 
	 * @return the number of bytes read, or -1 at end of stream
	 */
	@Override
	public int sendBuffer(OctoBuffer buffer, int length) throws IOException {
		// A zero or negative length gives 0 without reading, so it is never taken as end of
		// stream.
		if (length <= 0)
			return 0;
		this.transfer.clear();
		// Reads are capped at the 16384-byte transfer buffer, so a length of 20000 reads at most
		// 16384.
		this.transfer.limit(Math.min(length, this.transfer.capacity()));
		final int n = this.channel.read(this.transfer);
		// Only positive counts are copied. 0, when a non-blocking socket has no data, and -1 at
		// end of stream are passed on unchanged.
		if (n > 0)
			buffer.writeBytes(this.transfer.array(), 0, n);
		return n;
	}

	/**
	 * Writes what the socket takes from the reader; the written bytes are consumed from it.
	 * 
	 * @return the number of bytes written
	 */
	@Override
	public int sendFrame(ByteReader reader) throws IOException {
		int done = 0;
		while (reader.available() > 0) {
			// The bytes are copied out without consuming them, and only what the socket took is
			// skipped afterwards.
			reader.mark();
			final int n = reader.readInto(this.transfer.array(), 0, this.transfer.capacity());
			reader.reset();
			// Nothing copied ends the loop, so an empty reader cannot make it spin.
			if (n <= 0)
				break;
			this.transfer.clear();
			// The limit is n, so only the copied bytes are written.
			this.transfer.limit(n);
			final int w = this.channel.write(this.transfer);
			reader.skip(w);
			done += w;
			// A short write means the socket took less than offered; the rest stays in the reader
			// for a later call.
			if (w < n)
				break;
		}
		return done;
	}

	/**
	 * Nothing is held back here: written bytes go to the socket at once.
	 */
	@Override
	public void flush() throws IOException {
		// The only check made is whether the socket is closed.
		if (!this.channel.isOpen())
			throw new IOException("Socket is closed");
	}

	@Override
	public void close() {
		try {
			this.channel.close();
		} catch (final IOException e) {
			// A failed close is logged at level 15, not thrown.
			Log.log(e, "Closing " + this.channel + " failed", 15, "TcpSel");
		}
	}

	@Override
	public boolean isAlive() {
		return this.channel.isOpen();
	}

	/**
	 * Closes the socket.
	 */
	@Override
	public void release() {
		close();
	}

	@Override
	public String toString() {
		return "OctoSocketChannel " + getLocalAddress() + " --> " + getPeer();
	}
}
