package prirono;

/**
 * Decides how a new channel is run.
 */
public interface ChannelParent {
  /**
   * Called by AbstractChannel.attach with the new channel.
   */
  void adopt(AbstractChannel channel);
}
