package prirono;

/**
 * A request that can be told to stop.
 */
public interface Stoppable extends Request
{
}
