package prirono;

/**
 * Handle of a stream: a listening socket, or a connection being made.
 */
public interface StreamHandle extends ChannelHandle, Completable {
	/**
	 * The address of the stream as asked for.
	 */
	ChannelFactory getAddress();
}
