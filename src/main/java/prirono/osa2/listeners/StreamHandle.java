package prirono.osa2.listeners;

/**
 * Given with each URL; the media player reports through it for the quality statistics of that
 * URL.
 */
public interface StreamHandle {
    /**
     * The first image of the stream is shown. Only the first call counts.
     */
    void reportStreamStart();

    /**
     * Which data the later updates carry. Only the first call counts.
     */
    void setReportedData(boolean reportBuffering, boolean reportDropped);
}
