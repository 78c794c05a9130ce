package prirono.util;

public class ReleaseTask implements Runnable {
  final RefCountedRunnable owner;
  
  ReleaseTask(RefCountedRunnable refCountedRunnable) {
    this.owner=refCountedRunnable;
  }

  @Override
  public void run() {
    RefCountedRunnable refCountedRunnable =owner;
    // The count is not synchronised; callers must serialise acquire and release.
    int val = RefCountedRunnable.getCount(refCountedRunnable)-1;
    RefCountedRunnable.setCount(refCountedRunnable, val);
    // Uses <= so extra releases still fire onZero, and only once the owner is closed.
    if (val<=0 && RefCountedRunnable.isClosed(owner))RefCountedRunnable.getOnZero(owner).run();
  }
  
}
