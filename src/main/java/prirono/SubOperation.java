package prirono;

/**
 * An operation run as a part of another operation, which shuts it down with itself.
 */
public interface SubOperation extends StartableOperation
{
}
