package prirono.osa2.listeners;

/**
 * Listener for the meta data of a stream, set on a StreamPlayer. The client sends no events for it yet.
 */
public interface UMetaDataListener {
}
