package prirono.util;

/**
 * A ByteSource is a BaseSource whose data can be read as bytes.
 */
public interface ByteSource extends BaseSource {
    /** Reads into the supplied buffer.
     * @return the number of bytes read
     */
    int read(byte[] buf, int limit);

    /** @return the number of available bytes */
    public int available();
}
