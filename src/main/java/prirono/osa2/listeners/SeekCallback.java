package prirono.osa2.listeners;

/**
 * Told how a seek was carried out.
 */
public interface SeekCallback {
    /**
     * The player seeks in the current URL itself.
     */
    void resolvedNativeSeek(boolean changed, String reason);

    /**
     * The client seeks; a new URL follows through gotUrl.
     */
    void resolvedOsaSeek(boolean wasClientsideSeek, long offset, String reason);

    /**
     * The seek could not be done.
     */
    void resolvedNoSeek(boolean wasClientsideSeek, String reason);
}
