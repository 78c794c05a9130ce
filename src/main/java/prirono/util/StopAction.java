/*
 * Delivers a fixed stop cause to the target when run.
 */
package prirono.util;

import prirono.StopCause;
import prirono.Target;

public class StopAction implements Runnable {
  private final Target target;
  private final StopCause reason;

  @Override
  public String toString() {
    return "arStop for "+target+" with reason "+reason;
  }
  
  StopAction(Target t,StopCause reason) {
    this.target=t;
    this.reason=reason;
  }

  @Override
  public void run() {
      target.handleStop(reason);
  }

}
