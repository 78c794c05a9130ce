package prirono.util;

/**
 * A BaseSource hands its data to a <code>Reader</code>.
 */
public interface BaseSource {
    /**
     * The int result is defined by implementations; this interface sets no rule for it.
     */
    public int fetch(Reader r);
}
