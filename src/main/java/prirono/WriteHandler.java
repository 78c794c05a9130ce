package prirono;

/**
 * Called when a socket can take more data. As a channel listener it is called when the channel
 * becomes writable.
 */
public interface WriteHandler extends ChannelListener {
  void onWritable();

  @Override
  default void statusChanged() {
    // Any status change of the channel is treated as the socket becoming writable.
    onWritable();
  }
}
