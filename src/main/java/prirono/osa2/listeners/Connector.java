package prirono.osa2.listeners;

/**
 * Given to a {@link PrironoLauncher}; connects the system to the client's streaming port.
 */
public interface Connector {
    /**
     * The address and port the client listens on; the system then tries a TCP connect there.
     */
    void connect(String address, int port);
}
