package prirono;

/**
 * Handle of a channel created by a {@link ChannelFactory}.
 */
public interface ChannelHandle {
	/**
	 * Applies the options to the handle.
	 */
	void configure(HandleOptions options);
}
