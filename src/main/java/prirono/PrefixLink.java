package prirono;

/**
 * A connection to a prefix stream: a connection whose first bytes name the stream.
 */
public abstract class PrefixLink extends PendingConnection {

    PrefixLink(ComponentContext context, PrefixStream address) {
        super(context, address, null);
    }

    /**
     * Finishes with the status and result of the source.
     */
    protected final boolean finishFrom(ResultSource source, String what) {
        int code = source.getStatus();
        // Shutdown statuses pass through unchanged; any other status becomes 40025, with the
        // source's result chained as the cause.
        return failWithCode(StatusCodes.isShutdownStatus(code) ? code : 40025, StopCause.chainFrom(this, source.getResult()).chain(what, this));
    }

    /**
     * Stops this when the component stops.
     */
    protected final void attachListener(ManagedComponent component) {
        // Registered as a component task, so it runs when the component shuts down.
        component.registerTask(stopTask(StopCause.SHUTDOWN_STOP));
    }
}
