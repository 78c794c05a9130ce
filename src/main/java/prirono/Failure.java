package prirono;

/**
 * A value describing why an operation failed, given to {@link Lifecycle#fail(Failure)}.
 */
public interface Failure
{
}
