/*
 * Hands the task to the executor instead of running it on the calling thread.
 */
package prirono.util;

import prirono.ShutdownHandle;

public class RunOnExecutor implements Runnable {
  private final ShutdownHandle executor;
  private final Runnable task;

  RunOnExecutor(ShutdownHandle executor, Runnable command) {
    this.executor=executor;
    this.task=command;
  }

  @Override
  public void run() {
    executor.execute(task);
  }

}
