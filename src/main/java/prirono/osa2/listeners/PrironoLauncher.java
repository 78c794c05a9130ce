package prirono.osa2.listeners;

/**
 * Finds the client for PrironoSystem.open: calls connector.connect with the address and port the
 * client listens on. It is asked again when connecting fails.
 */
public interface PrironoLauncher {
    /**
     * Called once on open and again after each failed connect, so up to 5 times before the system
     * gives up.
     */
    void launch(Connector connector);
}
