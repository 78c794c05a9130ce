/*
 * Runs when the child outlived the wait timeout. It logs that the child will be killed, destroys
 * the process, and schedules the owner's final-shutdown task after the kill timeout.
 */
package prirono.util;

import prirono.Log;
import prirono.platform.Platforms;

public class ChildKiller implements Runnable {
  final ChildProcess owner;
  ChildKiller(ChildProcess childProcess) {
    this.owner=childProcess;
  }
  @Override
  public void run() {
    Platforms.getPlatform().getName();

    Log.log("We will kill child process "+ChildProcess.getProcess(owner)+" because it did not die after a timeout of "+ChildProcess.getWaitTimeout(owner), 138, "pchild");      
    // After destroying the process, schedules the final shutdown after the kill timeout.
    ChildProcess.getProcess(owner).destroy();
    owner.component.scheduleDelayed(ChildProcess.getKillTimeout(owner),ChildProcess.getFinalShutdown(owner));
  }
  
}
