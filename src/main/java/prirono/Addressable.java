package prirono;

/**
 * Something that names a host and a port.
 */
public interface Addressable extends ConnectionType {
    /**
     * The host text to connect to, used together with getPort.
     */
    String getHost();

    int getPort();
}
