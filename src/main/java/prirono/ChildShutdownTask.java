package prirono;

/**
 * Callback registered both on a child handle and on its {@link ImmediateShutdown} owner: whichever
 * shuts down first shuts the other down. Equal for the same owner and handle.
 */
final class ChildShutdownTask implements Runnable {
    private final ImmediateShutdown owner;
    private final Shutdownable handle;
    private final String name;
    private final Object reason;

    ChildShutdownTask(ImmediateShutdown owner, Shutdownable handle, String name, Object reason) {
        this.owner = owner;
        this.handle = handle;
        this.name = name;
        this.reason = reason;
    }

    @Override
    public void run() {
        // The same task runs from either side. If the owner has stopped, the handle follows with
        // the owner's status. Otherwise the handle ended first and the owner follows.
        if (owner.isStopped())
            handle.shutdown(owner.getStatus());
        else
            owner.shutdown(40025, reason == null ? StopCause.chainFrom(owner, this) : reason);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ChildShutdownTask))
            return false;
        ChildShutdownTask t = (ChildShutdownTask) o;
        // Only the owner and handle count, so tasks built for the same pair are equal whatever
        // their name or reason.
        return t.owner == owner && t.handle == handle;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(handle) ^ System.identityHashCode(owner);
    }

    @Override
    public String toString() {
        // A null name, or the marker name, is left out of the text.
        return "child " + (name == null || name.equals("\ueecc") ? "" : name + " ") + handle + " of " + owner;
    }
}
