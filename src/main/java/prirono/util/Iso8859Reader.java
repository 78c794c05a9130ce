package prirono.util;

import java.io.UnsupportedEncodingException;

/** An ISO-8859-X aware reader implementation. */
public final class Iso8859Reader extends CharReader {

    /** The character look-up table. */
    private final String charTable;

    /** Reads a single character from the underlying stream.
     * @return The Unicode equivalent of the next ISO-8859 encoded value (0..255).
     */
    @Override
    public char readChar() throws OctoException {
        char c;

        int value = source.nextValue();
        // Bytes below 0x80 map to themselves, as in ASCII.
        if (value < 0x80)
            c = (char) value;
        else if (value < 0xA0)
            c = orReplace((char) value,
                "Invalid ISO-8859-X byte: " + value);
        else
            c = charTable.charAt(value - 0xA0);
        return c;
    }

    /** Creates a new Iso8859Reader for the specified (ByteCursor)stream and 
     * character set table number.
     * @throws UnsupportedEncodingException If no such character table exists.
     */
    public Iso8859Reader(final int n, final ByteCursor c) throws UnsupportedEncodingException {
        super(c);
        // n indexes ISO_8859_NAMES directly; anything out of range is rejected here, not on the
        // first read.
        if (n >= 0 && n < ISO_8859_NAMES.length)
            charTable = ISO_8859_NAMES[n];
        else throw new UnsupportedEncodingException("ISO_8859_" + n);
    }
}
