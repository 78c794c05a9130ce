package prirono;

/**
 * An operation whose channel is registered with a selector, and which stops with the channel.
 */
public interface SelectableOperation extends ShutdownNode, Attachable {
  SyncTSComponent getContext();

  @Override
  default SyncTSComponent getComponent() {
    return getContext();
  }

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

  /**
   * The stop listeners of the operation are its shutdown callbacks; they run once, when it closes.
   */
  @Override
  default boolean addCompleted(Runnable completion) {
    // Completion callbacks and tasks both map onto the stop listeners.
    return addStopListener(completion);
  }

  @Override
  default boolean unregisterCompleted(Runnable completion) {
    return removeStopListener(completion);
  }

  @Override
  default boolean registerTask(Runnable task) {
    return addStopListener(task);
  }

  @Override
  default boolean removeTask(Runnable task) {
    return removeStopListener(task);
  }

  @Override
  default boolean isShutdown() {
    // Both isShutdown and isTerminated mean the operation has finished.
    return isFinished();
  }

  @Override
  default boolean isTerminated() {
    return isFinished();
  }

  /**
   * Closes the operation with the status.
   */
  @Override
  default boolean shutdown(int status) {
    // Returns false without stopping again when already stopped.
    if (isStopped())
      return false;
    // The status is turned into a reason so handleStop gets a StopCause.
    handleStop(StopCause.of(ReasonFactory.reasonFor(status)));
    return true;
  }

  @Override
  default boolean execute(Runnable task) {
    // Tasks go to the context's queue, which accepts them from any thread.
    return getContext().scheduleFromAnyThread(task);
  }
}
