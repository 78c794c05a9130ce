/*
 * Runs when the child process exits: it shuts the owner down unless it is already stopped, logs
 * the exit value, then destroys the process and the owner.
 */
package prirono.util;

import prirono.Log;

public class ChildExitHandler implements Runnable {
  final ChildProcess owner;
  ChildExitHandler(ChildProcess childProcess) {
    this.owner=childProcess;
  }
  @Override
  public void run() {
    if (!owner.isStopped()) {
      owner.shutdown(40029);
    }
    Log.log("Shutsdown and completes because "+
        "child process "+ChildProcess.getProcess(owner)+" terminated with exit value "+ChildProcess.getProcess(owner).exitValue(), 15, "pchild");
    ChildProcess.getProcess(owner).destroy();
    owner.destroy();

  }
  
}
