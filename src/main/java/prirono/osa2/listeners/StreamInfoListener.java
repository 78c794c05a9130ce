package prirono.osa2.listeners;

/**
 * Told where the stream played comes from whenever that changes. Called on the system thread.
 */
public interface StreamInfoListener {
    /**
     * @param source the source the client receives the stream from, null if not known
     * @param multicast the multicast port, -1 if the stream is not received by multicast
     */
    void gotStreamInfo(String source, int multicast);
}
