package prirono;

/**
 * Handle of a stream that accepts connections.
 */
public interface ListenHandle extends StreamHandle {
	/**
	 * Records the address the stream actually listens on.
	 */
	void setResolvedAddress(ChannelFactory address);
}
