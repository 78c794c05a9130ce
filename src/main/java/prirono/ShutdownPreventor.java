package prirono;

/**
 * Marks the ids that hold back the completion of a shutdown, see
 * {@link ShutdownManager#preventShutdown(Object)}.
 */
public interface ShutdownPreventor
{
}
