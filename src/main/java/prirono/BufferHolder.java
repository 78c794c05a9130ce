package prirono;

import prirono.util.OctoBuffer;

/**
 * Holds a buffer that is handed from one user to the next.
 */
public final class BufferHolder {
	private OctoBuffer buffer;

	public BufferHolder(OctoBuffer buffer) {
		this.buffer = buffer;
	}

	/**
	 * @return the buffer, created if there is none
	 */
	public OctoBuffer get() {
		// A holder made with null gets its buffer on the first get. Later calls return that same
		// buffer.
		if (this.buffer == null)
			this.buffer = new OctoBuffer();
		return this.buffer;
	}
}
