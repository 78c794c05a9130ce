/*
 * Ties a non-blocking native channel to a TcpSelector: construction adds the operation to the
 * selector's handlerMap and, when the selector has a select handle, registers the channel and
 * attaches this operation to the returned key. Interest changes from SocketOperation go straight
 * to the key, waking the selector if it is not in its dispatch pass. The error field doubles as
 * the stop state: complete sets it once, leaves handlerMap under selectLock, drops the handlers,
 * cancels the key, closes the channel and runs the stop listeners.
 */
package prirono;

import java.io.IOException;

/**
 * A socket operation that is registered with a TcpSelector
 *
 */
public abstract class SelectorOperation extends SocketOperation implements SelectableOperation {
  @Override
  public final boolean isExternal() { return false; }
  @Override
  public final boolean isStopped() { return error != null; }
  @Override
  public final boolean isRunning() {  return error == null; }
  /**
   * Only the first call has effect, because error is checked before anything else; later calls,
   * and calls after abort, do nothing.
   */
  final void complete(Reason reason) {
    if (error == null) {
      error = reason;
      synchronized (selector.selectLock) {
        selector.handlerMap.remove(this);
      }
      reset();
      if (selectionKey != null) selectionKey.cancel();
      channel.close();
      pendingTasks.run();
    }
  }
  /**
   * Registers the channel with the selector if the selector has a handler.
   * @throws IOException if the selector is closing or the registration fails
   */
  SelectorOperation(TcpSelector source, NativeChannel ch)
    throws IOException {
    super(source.component);
    selector = source;
    channel = ch;
    ch.setBlocking(false);
    synchronized (source.selectLock) {
      // A closing selector refuses new operations, and the channel is closed before throwing so it
      // is not left open.
      if (source.closing) {
        ch.close();
        throw new RegistrationException();
      }
      source.handlerMap.add(this);
      if (TcpSelector.getSelectHandler(source) != null) {
        if (!source.selecting) TcpSelector.getSelectHandler(source).wakeup();
        selectionKey = ch.register(TcpSelector.getSelectHandler(source));
        // A null key undoes the handlerMap entry and closes the channel before failing.
        if (selectionKey == null) { source.handlerMap.remove(this); ch.close(); throw new RegistrationException(); }
        selectionKey.attach(this);
      }
    }
  }
  final void reregister() {
    if (selectionKey != null) selectionKey.cancel();
    selectionKey = channel.register(TcpSelector.getSelectHandler(selector));
    if (selectionKey != null) {
      selectionKey.attach(this);
      selectionKey.setInterestOps(getInterestOps());
    }
  }
  @Override
  final public int getStatusCode() {
    return error != null ? error.getCode() : 10000; 
  }
  @Override
  protected final void onInterestChanged(int newInterest) {
    if (selectionKey != null) {
      selectionKey.setInterestOps(newInterest);
      if (!selector.selecting) {
        TcpSelector.wakeup(selector);
      }
    }
  }
  @Override
  public final String getStatusText() {
    return error == null ? "Running" : error.getDescription().toString();
  }
  /**
   * Closes the channel and leaves the selector.
   */
  public final void close() {
    complete(ReasonFactory.reasonFor(40001));
  }
  /**
   * Unlike close, abort sets the reason and runs the listeners without leaving handlerMap,
   * cancelling the key or closing the channel.
   */
  public final void abort() {
    error = ReasonFactory.reasonFor(40036);
    pendingTasks.run();
  }
  @Override
  public final boolean removeStopListener(Runnable handler) {
    return pendingTasks.unregister(handler);
  }
  @Override
  public final void handleStop(final StopCause cause) {
    complete(ReasonFactory.newReason(cause.getErrorCode(), cause.toString()));
  }
  @Override
  public final boolean isFinished() {
    return pendingTasks.isClosed();
  }
  @Override
  public final boolean addStopListener(final Runnable handler) {
    return pendingTasks.registerOrRun(handler);
  }
  private final NativeChannel channel;
  @Override
  public final Object getStopReason() { return error; }
  ReadyKey selectionKey ;
  private final CallbackList pendingTasks = new CallbackList();
  final TcpSelector selector;
  Reason error = null;
}
