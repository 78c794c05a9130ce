/*
 * Propagates a ShutdownManager's shutdown to one child. On the first run it does one of two
 * things. If the owner has a child runnables list, the task adds itself to that list. Otherwise it
 * shuts the target down with the owner's status, and if the target has not terminated, it
 * registers itself to hold the owner back. A later run releases that hold. Equality is by
 * identical target and owner.
 */
package prirono;

public final class ShutdownTask implements Runnable, ShutdownPreventor {
    final Shutdownable target;
    final ShutdownManager owner;
    final int hash;
    boolean started;
    boolean pending;

    public ShutdownTask(ShutdownManager owner, Shutdownable handle) {
        this.owner = owner;
        this.target = handle;
        // Equal tasks share the same target and owner, so this difference of identity hashes is
        // consistent with equals.
        this.hash = System.identityHashCode(handle)
                - System.identityHashCode(owner);
    }

    @Override
    public void run() {
        // On a repeat run the target is expected to have terminated; the hold is released only if
        // one was actually taken.
        if (this.started) {

            if (!this.target.isTerminated()) {
                Assert
                        .reportAssertion(
                                false,
                                "prirono.syncexec2.shutdown.EvtShutdown.java(EvtShutdown.java:191)");
            }

            if (this.pending) {
                this.owner.releasePreventor(this);
            }
        } else {
            // When the owner has a child runnables list, this reports an assertion unless the
            // target has already terminated, and then appends the task to that list instead of
            // shutting the target down.
            if (ShutdownManager.getChildRunnables(this.owner) != null) {
                if (!this.target.isTerminated()) {
                    Assert
                            .reportAssertion(
                                    false,
                                    "prirono.syncexec2.shutdown.EvtShutdown.java(EvtShutdown.java:197)");
                }
                ShutdownManager.getChildRunnables(this.owner).add(this);
            } else {
                this.started = true;

                // Shut the target down with the owner's status and hold the
                // owner back until the target has terminated.
                this.target.shutdown(this.owner.getStatus());
                if (!this.target.isTerminated()) {
                    // pending records whether preventShutdown accepted the hold, which decides
                    // whether a later run releases it.
                    this.pending = this.owner.preventShutdown(this);
                }
            }
        }
    }

    private ShutdownManager getOwner() {
        return this.owner;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ShutdownTask) {
            ShutdownTask comp = (ShutdownTask) obj;
            return (this.target == comp.target && getOwner() == comp.getOwner());
        }

        return false;
    }

    @Override
    public int hashCode() {
        return this.hash;
    }
}
