/*
 * Starts the target when run.
 */
package prirono.util;

import prirono.Startable;

public class StartAction implements Runnable {
  private final Startable target;

  @Override
  public String toString() {
    return "arStart of "+target;
  }
  StartAction(Startable s) {
    this.target=s;
  }

  @Override
  public void run() {
      target.start();
  }


}
