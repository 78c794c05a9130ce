package prirono.util;

/**
 * Writes its own description into a TextSink; TextSink.writeObject uses this instead of toString.
 */
public interface Formattable {

  void describe(TextSink sink);

  default void formatTo(TextSink sink) {
    describe(sink);
  }
}
