package prirono.util;

/**
 * Writes its text form into a TextSink.
 */
public interface TextAppendable {

  /** Writes the text form to sink and returns sink. */
  TextSink appendTo(TextSink sink);
}
