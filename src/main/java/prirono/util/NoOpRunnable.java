/*
 * A Shutdown task that does nothing.
 */
package prirono.util;

import prirono.Shutdown;

public class NoOpRunnable implements Shutdown {

  @Override
  public void run() {
    // Nop
  }

  /**
   * Created only through Runnables.
   */
  NoOpRunnable() {}

  @Override
  public String toString() {return "arNothingEq";}
  
}
