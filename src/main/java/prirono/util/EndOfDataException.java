package prirono.util;

/**
 * Thrown when a read needs more data than the source holds.
 */
public class EndOfDataException extends OctoException {

    public EndOfDataException() {
        this("End of data");
    }

    public EndOfDataException(String message) {
        super(message);
    }
}
