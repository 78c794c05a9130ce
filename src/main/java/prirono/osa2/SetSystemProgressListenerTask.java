/*
 * Replaces the progress listener kept in the core of a system when the task runs.
 */
package prirono.osa2;

import prirono.osa2.listeners.ProgressListener;

public class SetSystemProgressListenerTask implements Runnable {
    final PrironoSystem system;
    /**
     * A connection keeps its own copy and tells it 1000 once the client answers prirono-connect.
     */
    private final ProgressListener progressListener;

    @Override
    public void run() {
        // Reaches connections opened from now on; PrironoSystemCore.openSocket copies it.
        system.core.progressListener = progressListener;
    }

    SetSystemProgressListenerTask(PrironoSystem system, ProgressListener progressListener) {
        this.system = system;
        this.progressListener = progressListener;
    }
}
