package prirono.util;

import prirono.Log2;

/** Unless the child process is already destroyed, schedules the follow-up after the wait timeout. */
public class ChildWaiter implements Runnable {
  final ChildProcess owner;
  ChildWaiter(ChildProcess childProcess) {
    this.owner=childProcess;
  }
@Override
public void run() {
  // Skips scheduling when the child was already destroyed, so no drain follows a finished
  // shutdown.
  if (!ChildProcess.isDestroyed(owner)) {
     Log2.write("We will wait for "+ChildProcess.getStartTime(owner)+" ms for child process "+
      ChildProcess.getProcess(owner)+" to terminate by itself", 15, "pchild");
    // The start-time field is used as the wait delay in milliseconds.
    owner.component.scheduleDelayed(ChildProcess.getStartTime(owner),ChildProcess.getOutputDrainer(owner));
  }
}

}
