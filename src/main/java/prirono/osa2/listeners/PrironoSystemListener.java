package prirono.osa2.listeners;

/**
 * Told about the connection of a PrironoSystem to the client. Called on the system thread.
 */
public interface PrironoSystemListener {
    /**
     * The client answered prirono-connect; streams can be opened from now on.
     */
    void onConnect(String sessionKey);
}
