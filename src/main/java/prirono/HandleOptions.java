package prirono;

/**
 * Options given when creating a channel handle.
 */
public interface HandleOptions {
	/**
	 * Applies these options to the handle.
	 */
	void applyTo(ChannelHandle handle);
}
