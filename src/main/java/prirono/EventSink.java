package prirono;

/**
 * Receives the events of a socket system.
 */
public interface EventSink
{
}
