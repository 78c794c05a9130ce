package prirono;

/**
 * Formats log entries and keeps the latest lines written to it.
 */
public interface LogBuffer extends LogFormatter, TextSink
{
}
