package prirono;

/**
 * Settings that override the configuration of a socket system.
 */
public interface SocketOverrides
{
}
