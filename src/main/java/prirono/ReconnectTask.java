/*
 * Runs one reconnect attempt for its Reconnector unless the session is stopped. It arms a watchdog
 * three minutes (180000 ms) ahead and records it as pending while the reconnect action runs, then
 * clears it.
 */
package prirono;

/** Delayed reconnect task */
public class ReconnectTask implements Runnable {
  @Override
  public void run() {
    if (!Reconnector.getSession(owner).isStopped()) {
      Reconnector.getSession(owner).getTimer().schedule(3*60*1000L, Reconnector.getWatchdog(owner));
      Reconnector.setPending(owner, Reconnector.getSession(owner).getTimer().lastScheduled());

      Reconnector.getReconnectAction(owner).run();

      Reconnector.setPending(owner, null);
    }
  }
  ReconnectTask(Reconnector newRoot) {
    super();
    this.owner = newRoot;
  }

  /** Owner */
  final Reconnector owner;

}
