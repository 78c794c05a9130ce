package prirono;

import prirono.util.OctoBuffer;

/*
 * Read handler that lets the socket closer check the socket and its buffer.
 */


public class SocketDrainHandler implements ReadHandler {
	@Override
    public void onReadable() {
		// Each read event asks the closer whether the socket has drained, reusing the same buffer
		// across calls.
		CarefulSocketCloser.isDrained(this.socket, this.buffer);
	} // onReadable

	SocketDrainHandler(SocketHandle socket, OctoBuffer buffer) {
		this.socket = socket;
		this.buffer = buffer;
	} // SocketDrainHandler


	final private SocketHandle socket;
    
	private final OctoBuffer buffer;
} // SocketDrainHandler
