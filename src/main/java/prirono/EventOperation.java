package prirono;

import prirono.collect.util.HashSet;
import prirono.collect.util.IIterator;

/**
 * Template for event-driven operations
 *
 */
public abstract class EventOperation extends ShutdownManager implements StartableOperation {
  public final void scheduleTimer(long deadline, Runnable callback) {
    if (!isStopped()) {
      timers.add(callback);
      component.scheduleDelayed(deadline,callback);
    }
  }
  protected final void startWithHandlers(StartableOperation subOp, Runnable onDone, Runnable onError) {
    ensureActive();
    addChild(subOp);
    subOp.addStopListener(new ChildCompletion(this, subOp, onDone, onError));
    subOp.start();
  }
  static StopCause getOwnerError(EventOperation op) {
    return op.getStopCause();
  }
  /**
   * Cancels each scheduled timer with the owner before the status changes
   */
  @Override
  protected final Object rewriteReason(int newState, Object reason) {
    // Each timer is taken off the owner's queue before the status changes.
    for (IIterator it = timers.setIterator(); it.hasNext(); ) {
      Runnable timer = (Runnable)it.next();
      component.cancel(timer );
    }
    return super.rewriteReason(newState, reason);
  }
  public EventOperation(final SyncTSComponent par) {
    super(par);
    setRunningStatus(10003);
  }
  /**
   * Starts a child operation with the given completion handler
   */
  protected final void startWithHandler(final StartableOperation op, Runnable onDone) {
    startWithHandlers(op, onDone, errorHandlerFor((Completable)op));
  }
  
  public final boolean isStarted() { return this.status != 10003; }
  @Override
  public final void start() {
    if (!isStopped()) {
      // A second start while running is only logged; a stopped operation ignores start.
      if (isRunning() && setRunningStatus(10000) != 10003) Log.log("Operation started twice", 5, "EvtOperation");
      else onStart();
    }
  }
  protected void onStart() {}
  /**
   * Logs when a child operation is started from an operation that no longer runs.
   */
  protected final void ensureActive() {
    if (!isRunning()) Log.log("Starting a child of stopped " + this, 5, "EvtOperation");
  }
  /**
   * Stops this operation with the status and reason the given operation ended with.
   */
  protected final Runnable errorHandlerFor(Completable op) {
    return new ChildShutdownHandler(this, true, (ShutdownNode) op, 0, "\ueecc");
  }
  /**
   * Adds a task that runs when this operation starts to shut down.
   */
  public final boolean onStop(Runnable task) {
    return addRunnable(task);
  }
  /**
   * Starts a part of this operation.
   */
  protected final void start(Startable part) {
    part.start();
  }
  private final HashSet timers = new HashSet(7);
}
