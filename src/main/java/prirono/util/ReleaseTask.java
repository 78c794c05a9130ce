/*
 * Decrements the owner's count and runs its callback once the count is at or below zero and the
 * owner is closed.
 */
package prirono.util;

public class ReleaseTask implements Runnable {
  final RefCountedRunnable owner;
  
  ReleaseTask(RefCountedRunnable refCountedRunnable) {
    this.owner=refCountedRunnable;
  }

  @Override
  public void run() {
    int val = RefCountedRunnable.getCount(owner)-1;
    RefCountedRunnable.setCount(owner, val);
    if (val<=0 && RefCountedRunnable.isClosed(owner))RefCountedRunnable.getOnZero(owner).run();
  }
  
}
