package prirono;

/**
 * Creates the server side of a socket system.
 */
public interface SocketService
{
    /**
     * Returns the server endpoint of this socket system.
     */
    ServerEndpoint createServer();
}
