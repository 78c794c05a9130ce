package prirono;

import prirono.util.CharArrayBuilder;

/**
 * Socket operation that keeps the accept, connect, read and write handlers
 * and runs them when the selector reports the matching readiness.
 * Interest and ready bits: 1 accept, 2 connect, 4 read, 8 write.
 */
public abstract class SocketOperation extends AbstractStopper implements HandlerRegistry,
                                                                         ContextHolder {
  public final void setWriteHandler(WriteHandler handler) {
    if (!closed) {
      warnReplace(writeHandler, handler, "writing");
      writeHandler = handler;
      updateInterest(interestOps | 8);
    }
  }
  public final boolean checkInterestsCleared(String where) {
    boolean badState = interestOps != 0;
    // A socket that still has interests is logged and reset, which closes it for later read and
    // write registrations.
    if (badState) {
      Log.log(describe(), 15, "OSK2");
      Log.log("Attempt "+where+" on socket with live interests", 5,
             "OSK2");
      reset();
    }
    return badState;
  }
  /**
   * Set the handler to be called when the socket is ready to accept. A
   * handler registered before is replaced.
   * @param ah handler to call when accepting
   */
  public final void setAcceptHandler(Runnable ah) {
    warnReplace(acceptHandler, ah, "accepting");
    acceptHandler = ah;
    updateInterest(interestOps | 1);
  }
  public final void clearAcceptHandler(Runnable handler) {
    warnDeregister(acceptHandler, handler, "accepting");
    acceptHandler = null;
    updateInterest(interestOps & ~1);
  }
  public final void clearReadHandler(ReadHandler handler) {
    warnDeregister(readHandler, handler, "reading");
    readHandler = null;
    updateInterest(interestOps & ~4);
  }
  /**
   * Unregister a handler waiting for writability.
   */
  public final void clearWriteHandler(WriteHandler handler) {
    warnDeregister(writeHandler, handler, "writing");
    writeHandler = null;
    updateInterest(interestOps & ~8);
  }
  public final void setReadHandler(ReadHandler rh) {
    if (!closed) {
      warnReplace(readHandler, rh, "reading");
      readHandler = rh;
      updateInterest(interestOps|4);
    }
  }
  public final void clearConnectHandler(Runnable runnable) {
    warnDeregister(connectHandler, runnable, "connect");
    connectHandler = null;
    updateInterest(interestOps & ~2);
  }
  /**
   * Called by the selector to set the ready operations
   */
  public final void setReadyOps(int ops) { readyOps = ops; }
  public final void addOperationFlags(int flags) {
    operationFlags |= flags;
  }
  public final void setConnectHandler(Runnable runnable) {
    warnReplace(connectHandler, runnable, "connect");
    connectHandler = runnable;
    updateInterest(interestOps | 2);
  }
  /**
   * Run the handlers of currently ready operations. A read or write handler
   * that reports no progress is dropped with its interest.
   */
  public final void runReadyHandlers() {
    if (acceptHandler != null && (readyOps & 1) != 0) {
      acceptHandler.run();
    }
    if (connectHandler != null && (readyOps & 2) != 0) {
      connectHandler.run();
    }
    if (readHandler != null && (readyOps & 4) != 0) {
      ReadHandler handler = readHandler;
      // Cleared before each handler call so the check afterwards sees only flags set by this
      // handler.
      operationFlags = 0;
      handler.onReadable();
      // A read handler that neither set flag 4 through addOperationFlags nor replaced itself is
      // dropped with its read interest, because leaving either registered while the socket stays
      // readable would spin the selector.
      if ((operationFlags & 4) == 0 && readHandler == handler) {
        Log.log(handler + " was run for reading, but did nothing (only "
               + operationFlags + ") to justify it. Busy loop threatens!",
               5, "OSK2");
        clearReadHandler(handler);
      }
    }
    if (writeHandler != null && (readyOps & 8) != 0) {
      WriteHandler handler = writeHandler;
      operationFlags = 0;
      handler.onWritable();
      // Same rule for writing: without flag 8 from the handler, the unchanged write handler is
      // dropped with its write interest.
      if ((operationFlags & 8) == 0 && writeHandler == handler) {
        Log.log(handler + " was run for writing, but did nothing (only "
               + operationFlags + ") to justify it. Busy loop threatens!",
               5, "OSK2");
        clearWriteHandler(handler);
      }
    }
  }
  /**
   * Drops all handlers and interests. Later read and write handler
   * registrations are ignored.
   */
  public final void reset() {
    // Once closed, setReadHandler and setWriteHandler do nothing, while accept and connect
    // handlers can still be set.
    closed = true;
    writeHandler = null; connectHandler = null; readHandler = null; acceptHandler = null;
    // Always notifies the subclass, even when the interest set was already zero.
    onInterestChanged(interestOps = 0);
  }
  public final int getInterestOps() {
    return interestOps;
  }
  
  public final String describe() {
    CharArrayBuilder sb = new CharArrayBuilder(this + "\ninterest: "
                                               + interestOps + ", ready: "
                                               + readyOps);
    if (readHandler != null) sb.appendString("\nreadHandler: ").writeObject(readHandler);
    if (writeHandler != null) sb.appendString("\nwriteHandler: ").writeObject(writeHandler);
    if (acceptHandler != null) sb.appendString("\nacceptHandler: ").writeObject(acceptHandler);
    if (connectHandler != null) {
      sb.appendString("\nconnectHandler: ").writeObject(connectHandler);
    }
    return sb.toString();

  }
  public final boolean isReading() {
    return (interestOps & 4) != 0;
  }
  private void updateInterest(int newSet) {
    // The subclass is only told when the interest bits actually change.
    if (newSet != interestOps) {
      onInterestChanged(this.interestOps = newSet);
    }
  }
  private void warnDeregister(Object  old, Object h, String where) {
    // Only a mismatch between the registered handler and the one being removed is logged, and the
    // slot is cleared anyway.
    if (h == null) return;
    if (old == h) return;
    if (old == null) return;
    Log.log("Attempt to deregister " + h + " for interest " + where
           + ", but current handler is " + old, 138, "OSK2");
  }
  protected abstract void onInterestChanged(int newInterest);
  private void warnReplace(Object  old, Object h, String where) {
    if (old != null && old != h) {
      Log.log(old + " already interested in " + where + ". Discards in favor of "
             + h, 5, "OSK2");
    }
  }
  public SocketOperation(SyncTSComponent context) { this.context = context; }
  @Override
  public final SyncTSComponent getContext() { return context; }
  private final SyncTSComponent context;
  private boolean closed = false;
  private int interestOps = 0, operationFlags;
  private ReadHandler readHandler = null;

  /**
   * Ready operations, set by the selector and used in {@link #runReadyHandlers()}
   */
  private int readyOps = 0;
  private WriteHandler writeHandler = null;
  private Runnable acceptHandler = null, connectHandler = null;
}
