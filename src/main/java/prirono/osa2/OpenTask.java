/*
 * Holds a launcher so that, when run, the system core opens its socket with it on the thread
 * running the task.
 */
package prirono.osa2;

import prirono.osa2.listeners.PrironoLauncher;

public class OpenTask implements Runnable {
    final PrironoSystem system;
    private final PrironoLauncher launcher;

    @Override
    public void run() {
        system.core.openSocket(launcher);
    }

    OpenTask(PrironoSystem system, PrironoLauncher launcher) {
        this.system = system;
        this.launcher = launcher;
    }
}
