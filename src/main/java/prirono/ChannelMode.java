package prirono;

/**
 * Ways to run a new channel.
 */
public final class ChannelMode implements ChannelParent {
  /** The channel runs on its own: it is started at once */
  public static final ChannelMode DEFAULT = new ChannelMode();

  @Override
  public void adopt(AbstractChannel channel) {
    // Nothing else controls a channel adopted here; it is simply started.
    channel.start();
  }
}
