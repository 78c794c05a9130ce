package prirono;

/**
 * What a log source is asked for, see {@link LogSourceProvider}.
 */
public interface Scope
{
}
