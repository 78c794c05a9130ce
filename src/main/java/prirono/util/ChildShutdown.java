/*
 * Last step after a kill: it logs that the child did not die within the kill timeout and destroys
 * the owner regardless.
 */
package prirono.util;

import prirono.Log;

public class ChildShutdown implements Runnable {
  final ChildProcess owner;
  ChildShutdown(ChildProcess childProcess) {
    this.owner=childProcess;
  }

  @Override
  public void run() {
    Log.log("We will complete our shutdown because child process "+ChildProcess.getProcess(owner)+
        " did not seem to die after kill within "+
        ChildProcess.getKillTimeout(owner), 138, "pchild");
    owner.destroy();
  }
}
