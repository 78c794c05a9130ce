package prirono.util;

import prirono.Log;

/** Unless the child process is already destroyed, schedules the follow-up after the wait timeout. */
public class ChildWaiter implements Runnable {
  final ChildProcess owner;
  ChildWaiter(ChildProcess childProcess) {
    this.owner=childProcess;
  }
@Override
public void run() {
  // Skips scheduling when the child was already destroyed, so no kill follows a finished
  // shutdown.
  if (!ChildProcess.isDestroyed(owner)) {
     Log.log("We will wait for "+ChildProcess.getWaitTimeout(owner)+" ms for child process "+
      ChildProcess.getProcess(owner)+" to terminate by itself", 15, "pchild");
    owner.component.scheduleDelayed(ChildProcess.getWaitTimeout(owner),ChildProcess.getKiller(owner));
  }
}

}
