package prirono;

/**
 * Callback of an {@link ImmediateShutdown} that shuts a linked handle down with the owner's
 * status. Equal for the same owner and handle.
 */
final class HandleLink implements Runnable {
    final ImmediateShutdown owner;
    final Shutdownable handle;

    HandleLink(ImmediateShutdown owner, Shutdownable handle) {
        this.owner = owner;
        this.handle = handle;
    }

    @Override
    public void run() {
        // The owner's status is read when the link runs, not when it is made.
        handle.shutdown(owner.getStatus());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof HandleLink))
            return false;
        HandleLink l = (HandleLink) o;
        // Identity, not equals, of owner and handle: two links match only for the very same
        // objects.
        return l.owner == owner && l.handle == handle;
    }

    @Override
    public int hashCode() {
        // Built from the same identities equals compares, so equal links always hash alike.
        return System.identityHashCode(handle) - System.identityHashCode(owner);
    }
}
