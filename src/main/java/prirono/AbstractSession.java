package prirono;

/**
 * Base for sessions.
 */
public abstract class AbstractSession
{
}
