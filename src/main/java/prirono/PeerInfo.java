package prirono;

/**
 * Datagram peer settings of a platform.
 */
public final class PeerInfo
{
    /** Settings used when the platform has none */
    public static final PeerInfo DEFAULT = new PeerInfo();
}
