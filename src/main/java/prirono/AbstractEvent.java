package prirono;

/**
 * Base for events.
 */
public abstract class AbstractEvent implements Event
{
}
