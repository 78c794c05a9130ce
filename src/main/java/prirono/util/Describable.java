package prirono.util;

/**
 * Writes a human-readable description of itself into a TextSink.
 */
public interface Describable {

  /** Writes the description and returns the sink. */
  TextSink describe(TextSink sink);
}
