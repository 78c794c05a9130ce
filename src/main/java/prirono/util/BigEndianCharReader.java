package prirono.util;

/** Combines input byte values a, b in big endian (network byte order) to a 16-bit Unicode
 * character, by outputting (a * 2^8 + b).
 */
public final class BigEndianCharReader extends CharReader {

    /** Reads and combines two input byte values a, b to a 16-bit Unicode character, by 
     * outputting (a * 2^8 + b).
     */
    @Override
    public char readChar() throws OctoException {
        // The high byte is read first: 0x12 then 0x34 gives 0x1234.
        return (char) ((source.nextValue() << 8) + readByte());
    }

    /** Creates a new BigEndianCharReader for the specified stream. */
    public BigEndianCharReader(ByteCursor c) {
        super(c);
    }
}
