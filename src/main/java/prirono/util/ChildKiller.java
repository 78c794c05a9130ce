package prirono.util;

import prirono.Log2;
import prirono.platform.Platforms;

public class ChildKiller implements Runnable {
  final ChildProcess owner;
  ChildKiller(ChildProcess childProcess) {
    this.owner=childProcess;
  }
  @Override
  public void run() {
    // Return value unused; only the side effect of obtaining the platform remains.
    Platforms.getPlatform().getName();

    Log2.write("We will kill child process "+ChildProcess.getProcess(owner)+" because it did not die after a timeout of "+ChildProcess.getStartTime(owner), 138, "pchild");      
    // After destroying the process, schedules the exit watcher with the id value as the delay.
    ChildProcess.getProcess(owner).destroy();
    owner.component.scheduleDelayed(ChildProcess.getId(owner),ChildProcess.getExitWatcher(owner));
  }
  
}
