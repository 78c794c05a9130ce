package prirono;

/**
 * An operation whose channel is registered with a selector, and which stops with the channel.
 */
public interface SelectableOperation {
  boolean isExternal();

  boolean isStopped();

  boolean isRunning();

  boolean isFinished();

  int getStatusCode();

  String getStatusText();

  Object getStopReason();

  void handleStop(StopCause cause);

  boolean addStopListener(Runnable listener);

  boolean removeStopListener(Runnable listener);
}
