package prirono;

import java.io.IOException;

import prirono.util.ByteReader;
import prirono.util.OctoBuffer;

/**
 * Join the TCP connection to the select thread. Superclass handles the init for this - just
 * creates the underlying socket.
 */

final public class TcpSocket extends SelectorOperation implements SocketHandle {

	/**
	 * Read with the default limit.
	 * 
	 * @return Number of bytes read, or -1 if socket is shut down
	 */

	@Override
	public int read(OctoBuffer dest) {
		// Default cap of 100000 bytes per read.
		return readLimited(dest, 100000);
	} // read

	@Override
	public int getMaxSize() {
		return 536;
	} // getMaxSize

	/**
	 * Like normal read, but abides by maxLen.
	 * 
	 * @param dest
	 *            Where to put it. Position moves.
	 * @param maxLen
	 *            Maximum bytes to read
	 * @return Number of bytes read, or -1 if socket is shut down
	 */

	@Override
	public int readLimited(OctoBuffer dest, int maxLen) {
		final int readCount = readChannel(dest, maxLen);
		// After an error the read handler is cleared, so a dead socket gets no more read events.
		if (this.error != null)
			this.clearReadHandler(null);
		return readCount;
	} // readLimited


	@Override
	public boolean moveTo(SyncTSComponent comp, OctoBuffer buffer, Mover handler) {
		// Must run on the owner's worker thread with interests already cleared. Returns false if
		// the socket has an error.
		boolean result = false;
		getOwner(this).component.assertWorkerThread();
		this.checkInterestsCleared("moveComponent");
		if (this.error == null) {
			if (comp == getOwner(this).component) {
				//  Already on the target component.
				handler.moveSocket(buffer, this);
				result = true;
			} else {
				//  Detach from this selector, then hand the socket over on the target component.
				synchronized (getOwner(this).selectLock) {
					if (this.selectionKey != null)
						this.selectionKey.cancel();
					getOwner(this).handlerMap.remove(this);
				}
				super.abort();
				// If the target component refuses the task, the channel is closed and false is
				// returned.
				if (comp.scheduleFromAnyThread(new TcpSocketMover(this, comp, handler, buffer)))
					result = true;
				else {
					Log.log("Cannot move " + this + " to shut-down " + comp, 15, "TcpSel");
					this.socketChannel.close();
				} // else
			}
		}
		return result;

	} // moveTo

	private void shutdownOnError(IOException e) {
		Log.log(e, "Shutting down " + this + " due to exception", 15, "socksys");
		// Completes with reason 40102 and the exception message.
		complete(ReasonFactory.newReason(40102, e.getMessage()));

	} // shutdownOnError

	@Override
	public String toString() {
		return this.socketChannel == null ? super.toString() + " (channel==null)" : "TCP socket "
				+ this.socketChannel.getLocalAddress() + " --> " + this.socketChannel.getPeer();
	} // toString

	public boolean finishConnect() throws IOException {
		// Flag 2 is set before polling the connect result.
		this.addOperationFlags(2);
		final boolean success = this.socketChannel.poll();
		return this.initAddresses(success);
	} // finishConnect

	/**
	 * Write bytes all at once, if they all fit. Leave them queued if not, and write what will fit.
	 */

	@Override
	public int write(ByteReader from, int len) {
		final int consumed;
		// The whole reader is written if it fits. Otherwise a len-byte slice is written and the
		// consumed bytes are skipped in the original.
		if (from.available() <= len)
			consumed = this.write(from);
		else {
			consumed = this.write(from.slice(len));
			from.skip(consumed);
		}
		return consumed;
	} // write

	@Override
	public int write(ByteReader reader) {
		final int writeCount = this.writeBuffer(reader);
		if (this.error != null)
			this.clearWriteHandler(null);
		return writeCount;
	} // write

	@Override
	public void flush() {
		if (this.isRunning()) {
			try {
				this.socketChannel.flush();
			} catch (final IOException e) {
				this.shutdownOnError(e);
			}
			this.clearWriteHandler(null);
		}
	} // flush


	public boolean connectTo(Endpoint address) throws IOException {
		final boolean connected = this.socketChannel.connect(address);
		return this.initAddresses(connected);
	} // connectTo


	@Override
	@SuppressWarnings("resource")
	public ChannelFactory getLocalFactory() {
		return new TcpAddress(this.localAddress);
	} // getLocalFactory

	@Override
	@SuppressWarnings("resource")
	public ChannelFactory getRemoteFactory() {
		return new TcpAddress(this.remoteAddress);
	} // getRemoteFactory

	private Endpoint localAddress, remoteAddress;

	private int readChannel(OctoBuffer dest, int maxLen) {
		if (this.error != null)
			return -1; // EOF
		final int readCount;
		// Flag 4 is set only when a positive maxLen is asked for.
		if (maxLen > 0)
			this.addOperationFlags(4);
		final int myPos = dest.position();
		try {
			readCount = this.socketChannel.sendBuffer(dest, maxLen);
		} catch (final IOException e) {
			this.shutdownOnError(e);
			// Bytes moved before the exception are still reported as read.
			return dest.position() - myPos;
		}
		return readCount;
	} // readChannel

	private boolean initAddresses(boolean success) throws IOException {
		boolean worked = false;
		if (success) {
			this.localAddress = this.socketChannel.getLocalAddress();
			this.remoteAddress = this.socketChannel.getPeer();
			// Fallback endpoints keep both addresses non-null after a successful connect.
			if (this.localAddress == null) {
				Log.log("Could not get local address for wrapping OctoSocketChannel - remote is "
						+ this.remoteAddress, 138, "TcpSel");
				this.localAddress = new Endpoint(2131560521, 0);
			}
			if (this.remoteAddress == null) {
				Log.log("Could not get remote addresses for wrapping OctoSocketChannel - local is "
						+ this.localAddress, 138, "TcpSel");
				this.remoteAddress = new Endpoint(-1442906114, 0xFFFE);
			}
			worked = true;
		}
		return worked;
	} // initAddresses


	private int writeBuffer(ByteReader reader) {
		final int remaining = reader.available();
		if (remaining > 0)
			this.addOperationFlags(8);
		final int done;
		try {
			done = this.socketChannel.sendFrame(reader);
		} catch (final IOException e) {
			this.shutdownOnError(e);
			// Reports the bytes consumed before the failure.
			return remaining - reader.available();
		}
		return done;
	} // writeBuffer


	TcpSocket(TcpSelector owner, OctoSocketChannel channel, boolean finish) throws IOException {
		super(owner, channel);
		this.owner = owner;
		this.socketChannel = channel;
		// With finish false, the addresses stay null until connectTo or finishConnect succeeds.
		this.initAddresses(finish);
	} // TcpSocket

	static TcpSelector getOwner(TcpSocket socket) {
		return socket.owner;
	}

	final TcpSelector owner;


	static OctoSocketChannel getChannel(TcpSocket tcpSocket) {
		return tcpSocket.socketChannel;
	}


	private final OctoSocketChannel socketChannel;


} // TcpSocket
