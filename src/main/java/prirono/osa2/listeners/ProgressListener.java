package prirono.osa2.listeners;

/**
 * Told how far connecting or opening has come, in permille; 1000 marks completion. Called on the
 * system thread.
 */
public interface ProgressListener {
    /**
     * Runs from 0 to 1000; for example, 500 means halfway.
     */
    void gotProgress(int permille);
}
