package prirono.util;

/**
 * Combines input byte values a, b in little endian (PC) format to a 16-bit 
 * Unicode character, by outputting (b * 2^8 + a).
 */
public final class LittleEndianCharReader extends CharReader {
    /** Reads and combines two byte values (in little endian format) to a Unicode character.
     * @return (a + b * 2^8), where a, b are 1 byte values.
     */
    @Override
    public char readChar() throws OctoException {
        return (char) (source.nextValue() + (readByte() << 8));
    }

    /** Creates a new LittleEndianCharReader for the specified (ByteCursor) stream. */
    public LittleEndianCharReader(ByteCursor c) {
        super(c);
    }
}
