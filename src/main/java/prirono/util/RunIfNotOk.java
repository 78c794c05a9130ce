/*
 * Runs the action only when the condition reports not ok at the moment run is called.
 */
package prirono.util;

import prirono.Condition;

public class RunIfNotOk implements Runnable {

  private final Condition condition;
  private final Runnable action;

  @Override
  public void run() {
    if (!condition.isOk()){
      action.run();     
    }
  }
 
  RunIfNotOk(Condition condition, Runnable onNotOk){
    this.condition=condition;
    this.action=onNotOk;
  }
  
  @Override
  public String toString() {
    return "runOnNonOk "+action+" if "+condition;
  }

}
