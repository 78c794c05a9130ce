package prirono.util;

/** Hands out a shared releaser per acquisition; the callback runs when the count drops to zero while closed. */
public final class RefCountedRunnable {
  private boolean closed;
  private int count=0;
  
  private final Runnable releaser= new ReleaseTask(this);
  private final Runnable onZero;
  
  public RefCountedRunnable(Runnable onZeroCallback) {
    this.onZero=onZeroCallback;
  }
  /**
   * Every acquisition returns the same releaser object, so each caller must run it exactly once.
   */
  public Runnable acquire() {
    count++;
    return releaser;
  }

  /**
   * Ends the acquisitions: the callback runs once every releaser has run, at once if they all have.
   */
  public void close() {
    closed=true;
    if (count<=0) onZero.run();
  }

  static int getCount(RefCountedRunnable refCountedRunnable) {
    return refCountedRunnable.count;
  }

  static void setCount(RefCountedRunnable refCountedRunnable, int count) {
    refCountedRunnable.count=count;
  }

  static Runnable getOnZero(RefCountedRunnable refCountedRunnable) {
    return refCountedRunnable.onZero;
  }

  static boolean isClosed(RefCountedRunnable refCountedRunnable) {
    return refCountedRunnable.closed;
  }

}
