package prirono.util;

/**
 * A source that can tell how much can be read from it right now.
 */
public interface ReadableSource {
    /** @return the number of bytes that can be read without waiting */
    int available();
}
