package prirono;

/**
 * An operation that is started once and stops when it is done.
 */
public interface StartableOperation extends Startable, Attachable, ShutdownNode, Condition
{
}
