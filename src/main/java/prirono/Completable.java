package prirono;

/**
 * An attempt that completes once, successfully or not.
 */
public interface Completable {
    /**
     * @return true once the attempt has stopped
     */
    boolean isFinished();

    /**
     * Runs the task once the attempt is resolved: established, or failed. Runs it at once if that
     * has already happened.
     *
     * @return true if the task was registered, false if it ran at once
     */
    boolean whenDone(Runnable task);

    /**
     * Stops the attempt with the given cause.
     */
    void handleStop(StopCause cause);
}
