package prirono.util;

import prirono.Shutdown;

/**
 * Thread that waits for a process to end and then runs a task.
 */
final class ProcessWaiter extends Thread {

  private final Process process;

  private final Shutdown onExit;

  ProcessWaiter(String name, Process process, Shutdown onExit) {
    super(name);
    this.process = process;
    this.onExit = onExit;
  }

  @Override
  public void run() {
    boolean ended = false;
    while (!ended) {
      try {
        process.waitFor();
        ended = true;
      } catch (InterruptedException e) {
        // keep waiting: the task must only run once the process has ended
      }
    }
    onExit.run();
  }
}
