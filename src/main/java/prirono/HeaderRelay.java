package prirono;

import prirono.util.MutableInt;
import prirono.util.OctoBuffer;

/**
 * Relays what an {@link OperationReadHttpHeaders} reads, header blocks and their bodies, to the
 * other side of a {@link ConnectAttempt}. Reading pauses while the target cannot take the buffered
 * bytes. The done task runs once the link has reached the end of its input and all of it has been
 * written.
 */
final class HeaderRelay implements ReadHandler, WriteHandler {
	private final SocketHandle target;
	private final OperationReadHttpHeaders link;
	private final Runnable done;
	private final BufferHolder buffer;
	/** The read or write counter of the attempt, after the side this relay serves */
	private final MutableInt counter;
	/** The link takes the framing off a chunked body, so it is framed again for the target */
	private boolean chunked = false;
	private final OctoBuffer body = new OctoBuffer();
	/** Set while the relay waits for the target to take the buffered bytes */
	private boolean waiting = false;
	private boolean finished = false;

	HeaderRelay(ConnectAttempt owner, SocketHandle target, OperationReadHttpHeaders link,
			Runnable done, BufferHolder buffer) {
		this.target = target;
		this.link = link;
		this.done = done;
		this.buffer = buffer;
		// The relay counts into the read counter when it serves the attempt's read link, otherwise
		// into the write counter.
		this.counter = link == ConnectAttempt.getReadLink(owner) ? ConnectAttempt.getReadCounter(owner)
				: ConnectAttempt.getWriteCounter(owner);
	}

	@Override
	public void onReadable() {
		OctoBuffer out = buffer.get();
		for (;;) {
			// Drains every block and body piece already buffered before writing, so one write
			// covers them all.
			if (link.getState() == 0) {
				// Responses without a length run to the end of the input, as the peer sent them.
				HttpHeaders h = link.parseHeaders(false);
				if (h == null)
					break;
				String te = h.getField("Transfer-Encoding");
				// Taken from each header block, so a later block without chunking resets it.
				chunked = te != null && te.toLowerCase().indexOf("chunked") >= 0;
				h.writeTo(out);
			} else if (link.getState() == 1) {
				// body is reused for each piece; at most 64 KiB are taken per pass.
				int n = link.read(body, 65536);
				if (n == 0)
					break;
				if (n > 0) {
					// Example: a 300 byte piece goes out as "12c" CR LF, the 300 bytes, then CR
					// LF.
					if (chunked)
						out.writeString(Integer.toHexString(n) + "\r\n");
					out.writeFrom(body, n);
					if (chunked)
						out.writeString("\r\n");
				} else if (chunked && link.getState() == 0) {
					out.writeString("0\r\n\r\n");
				}
			} else
				break;
		}
		write(out);
	}

	@Override
	public void onWritable() {
		write(buffer.get());
	}

	/**
	 * Writes what the target takes; while bytes are left the relay waits for the target instead of
	 * reading.
	 */
	private void write(OctoBuffer out) {
		if (!out.isEmpty())
			counter.addAndGet(target.write(out));
		if (!out.isEmpty()) {
			// Reading stops while the target is full, so buffered output cannot grow without
			// bound.
			if (!waiting) {
				waiting = true;
				link.clearReadHandler(this);
				target.setWriteHandler(this);
			}
			return;
		}
		// Everything was written: stop waiting for the target and read again.
		if (waiting) {
			waiting = false;
			target.clearWriteHandler(this);
			link.setReadHandler(this);
		}
		// State 2 is the end of the link's input; the flag keeps the done task from running twice.
		if (link.getState() == 2 && !finished) {
			finished = true;
			link.clearReadHandler(this);
			done.run();
		}
	}

	@Override
	public String toString() {
		return "HeaderRelay " + link + " -> " + target;
	}
}
