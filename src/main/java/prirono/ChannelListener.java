package prirono;

/**
 * Listens to the status of a channel.
 */
public interface ChannelListener
{
	/**
	 * Called when the status of the channel changed.
	 */
	public void statusChanged();
}
