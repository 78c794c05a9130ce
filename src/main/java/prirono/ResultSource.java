package prirono;

/**
 * Something that ends with a status and a result.
 */
public interface ResultSource extends StatusSource {
    /**
     * The value it ended with, null while it runs.
     */
    Object getResult();
}
