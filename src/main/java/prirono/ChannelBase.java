package prirono;

import prirono.util.OctoBuffer;

/**
 * The reading and lifetime side of a {@link Channel}.
 */
public interface ChannelBase extends ChildComponent {

  /**
   * @return number of bytes read, 0 if none are available, or -1 at end of stream
   */
  int read(OctoBuffer dest);

  /**
   * Like read, but reads at most limit bytes.
   */
  int readLimited(OctoBuffer dest, int limit);

  void setReadHandler(ReadHandler handler);

  /**
   * Removes the handler that was set. What happens with another handler depends on the channel.
   */
  void clearReadHandler(ReadHandler oldHandler);

  /**
   * True while a read handler is set.
   */
  boolean isReading();

  /** Whether the channel can be read and written */
  boolean isOpen();

  /** Whether the channel can take data now */
  boolean isReady();

  boolean isClosed();

  boolean isFinished();

  void close();

  void handleStop(StopCause cause);

  SyncTSComponent getComponent();

  /**
   * Removes a job scheduled for this channel.
   * @return true if it was scheduled
   */
  boolean cancel(Runnable job);

  /**
   * Whether the job is still scheduled for this channel.
   */
  boolean isQueued(Runnable job);

  String getLabel();

  /** Number of bytes read from the channel so far */
  int getCount();

  /** The object the channel reads from */
  Object getHandle();
}
