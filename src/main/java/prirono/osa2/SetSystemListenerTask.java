/*
 * Replaces the system listener kept in the core of a system when the task runs.
 */
package prirono.osa2;

import prirono.osa2.listeners.PrironoSystemListener;

public class SetSystemListenerTask implements Runnable {
    final PrironoSystem system;
    private final PrironoSystemListener systemListener;

    @Override
    public void run() {
        // Only one listener is held, so any earlier one stops being reachable through the core.
        system.core.systemListener = systemListener;
    }

    SetSystemListenerTask(PrironoSystem system, PrironoSystemListener systemListener) {
        this.system = system;
        this.systemListener = systemListener;
    }
}
