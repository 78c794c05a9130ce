package prirono.osa2.listeners;

/**
 * Told which of the bitrates of a stream is played whenever that changes. Called on the system
 * thread.
 */
public interface MultiStreamInfoListener {
    /**
     * @param baseStream the stream the bitrates belong to, null if not known
     * @param bitrate the bitrate played, -1 if not known
     */
    void gotBaseStreamInfo(String baseStream, int bitrate);
}
