package prirono.util;

/** Combines input byte values a, b, c, d to a 32-bit Unicode character as
 * (a * 2^24 + b * 2^16 + c * 2^8 + d).
 */
public final class IntReader extends CharReader {
    /** Reads and combines 4 input byte value (a, b, c, d) to a 32-bit
     * Unicode character, as such: (a * 2^24 + b * 2^16 + c * 2^8 + d).
     */
    @Override
    public char readChar() throws OctoException {
        char c;
        // A pushed char is returned before new input is read, and 0 means "none".
        if (pushedBack != 0) {
            c = pushedBack;
            pushedBack = 0;
        } else {
            // The big-endian 32-bit value goes through fromCodePoint, since one char cannot hold
            // values above 0xFFFF.
            c = mapCodePoint((source.nextValue() << 24) + (readByte() << 16) +
                              (readByte() << 8) + readByte());
        }
        return c;
    }

    /** Creates a new IntReader for the specified (ByteCursor) stream. */
    public IntReader(ByteCursor c) {
        super(c);
    }
}
