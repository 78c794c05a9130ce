package prirono.osa2.listeners;

/**
 * Receives the URL a StreamPlayer plays and the outcome of its seeks. Called on the system thread.
 */
public interface StreamListener extends SeekCallback {
    /**
     * The URL the media player should play now. It is called again whenever the URL changes, for
     * example after a seek or a bitrate change. The handle reports what the player does with it.
     */
    void gotUrl(String url, long allocation, StreamHandle stream);

    /**
     * The duration of an on-demand stream, sent when it becomes known or changes.
     */
    void gotNewOnDemandStreamDuration(long duration);
}
