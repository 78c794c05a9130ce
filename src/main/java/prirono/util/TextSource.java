package prirono.util;

/**
 * Holds text that can be copied into a TextSink.
 */
public interface TextSource {

  /** Copies the text into target and returns target. */
  TextSink writeTo(TextSink target);
}
