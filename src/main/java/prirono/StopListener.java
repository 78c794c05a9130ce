package prirono;

/**
 * Told when something it watches finishes; a stop signal finishes it too.
 */
public interface StopListener extends StopSource
{
    void onFinished(StopCause reason);

    @Override
    default void signalStop(StopCause cause)
    {
        // A stop signal is handled as a finish with the same cause.
        onFinished(cause);
    }
}
