package prirono;

import prirono.util.LongCounter;
import prirono.util.OctoBuffer;
import prirono.util.Packet;

/**
 * Sends numbered packets on a socket; what the socket cannot take at once is sent when it can.
 */
public final class Transport implements WriteHandler {
	private final AsyncSocket socket;
	private final LongCounter sequence = new LongCounter(0);
	private final OctoBuffer out = new OctoBuffer();

	public Transport(AsyncSocket socket) {
		this.socket = socket;
	}

	static void send(Transport t, Packet packet) {
		t.out.writeBytes(packet.getBytes());
		// The sequence counts packets queued, not packets the socket has taken.
		t.sequence.incrementAndGet();
		// Writes at once where possible; the remainder goes out when the socket becomes writable.
		t.onWritable();
	}

	static LongCounter getSequence(Transport t) {
		return t.sequence;
	}

	@Override
	public void onWritable() {
		this.socket.write(this.out);
		// The handler is removed once the buffer is drained, so an idle socket does not keep
		// calling it; otherwise it stays registered.
		if (this.out.isEmpty())
			this.socket.setWriteHandler(null);
		else
			this.socket.addWriteHandler(this);
	}
}
