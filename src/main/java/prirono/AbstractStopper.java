package prirono;

/**
 * Base class for a target whose stop() uses the default stop cause.
 */
public abstract class AbstractStopper implements Target
{

    /**
     * Stops this stopper.
     */
    @Override
    final public void stop()
    {
        // Always stops with the default STOP cause.
        handleStop(StopCause.STOP);
    }
}
