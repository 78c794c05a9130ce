package prirono.util;

/**
 * Thrown when a data structure finds its own links broken.
 */
public class CorruptedStateException extends RuntimeException {

    public CorruptedStateException() {
        super("Corrupted state");
    }
}
