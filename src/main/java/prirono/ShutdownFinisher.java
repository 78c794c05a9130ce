package prirono;

/**
 * The first callback of an {@link ImmediateShutdown}: releases what the component held.
 */
final class ShutdownFinisher implements Runnable {
    private final ImmediateShutdown owner;

    ShutdownFinisher(ImmediateShutdown owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Delegates to onReset, the owner's release step.
        owner.onReset();
    }

    @Override
    public String toString() {
        return "finisher of " + owner;
    }
}
