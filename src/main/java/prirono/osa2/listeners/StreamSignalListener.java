package prirono.osa2.listeners;

/**
 * Listener for the signals of a stream, set on a StreamPlayer. The client sends no events for it yet.
 */
public interface StreamSignalListener {
}
