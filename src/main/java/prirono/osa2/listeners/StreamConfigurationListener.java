package prirono.osa2.listeners;

/**
 * Listener for the configuration of a stream, set on a StreamPlayer. The client sends no events for it yet.
 */
public interface StreamConfigurationListener {
}
