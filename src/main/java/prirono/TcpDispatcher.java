package prirono;

/**
 * Dispatches the TCP connections of a socket system.
 */
public interface TcpDispatcher
{
}
