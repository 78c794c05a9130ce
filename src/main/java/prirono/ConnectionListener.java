package prirono;

/**
 * Told about the connections of a socket system.
 */
public interface ConnectionListener
{
}
