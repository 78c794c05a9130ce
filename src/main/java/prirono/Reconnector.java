package prirono;

/**
 * Runs a reconnect action after a delay, guarded by a watchdog that is scheduled before each
 * attempt.
 */
public final class Reconnector extends RepeatingTask {
  private final Runnable reconnectAction;
  private final Runnable watchdog;
  private Runnable pending;
  private Runnable lastScheduled;

  public Reconnector(SyncTSComponent component, Runnable reconnectAction, Runnable watchdog) {
    super(component);
    this.reconnectAction = reconnectAction;
    this.watchdog = watchdog;
  }

  /**
   * getTimer and getSession both return this same instance.
   */
  Reconnector getTimer() { return this; }

  void schedule(long delay, Runnable task) {
    component.scheduleDelayed(delay, task);
    // Remembered after scheduling, so lastScheduled returns the most recent task.
    lastScheduled = task;
  }

  Runnable lastScheduled() { return lastScheduled; }

  /** The watchdog of a running attempt is cancelled with this */
  @Override
  protected void onReset() {
    // pending is only set through setPending; a null one is skipped before the base reset.
    if (pending != null) component.cancel(pending);
    super.onReset();
  }

  static Reconnector getSession(Reconnector r) { return r; }

  static Runnable getWatchdog(Reconnector r) { return r.watchdog; }

  static Runnable getReconnectAction(Reconnector r) { return r.reconnectAction; }

  static void setPending(Reconnector r, Runnable pending) { r.pending = pending; }
}
