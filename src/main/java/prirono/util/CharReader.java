package prirono.util;

import java.io.UnsupportedEncodingException;

/**
 * Decodes characters from the byte values of a cursor. A code point above 0xFFFF is returned as a
 * surrogate pair: readChar returns the high surrogate and keeps the low one in pushedBack for the
 * next call.
 */
public abstract class CharReader extends CharDecoder {

  /** Tables of the characters 0xA0..0xFF of ISO-8859-n, indexed by n; null where the JVM has no such charset. */
  static final String[] ISO_8859_NAMES = new String[17];

  static {
    // 96 values run from 0xA0 to 0xA0 + 95 = 0xFF, the upper half where the ISO-8859 parts differ.
    byte[] upper = new byte[96];
    for (int i = 0; i < upper.length; i++) {
      upper[i] = (byte) (0xA0 + i);
    }
    // Starts at 1 because there is no ISO-8859-0, so index 0 stays null and that name is rejected.
    for (int n = 1; n < ISO_8859_NAMES.length; n++) {
      try {
        ISO_8859_NAMES[n] = new String(upper, "ISO-8859-" + n);
      } catch (UnsupportedEncodingException e) {
        // this part of ISO-8859 is not available
      }
    }
  }

  protected final ByteCursor source;

  /** A decoded char waiting to be returned, 0 if none. */
  protected char pushedBack;

  protected CharReader(ByteCursor source) {
    this.source = source;
  }

  /** Reads the next byte value, 0 to 255. */
  protected final int readByte() throws OctoException {
    // Values come straight from the cursor, so callers must know hasMore is true before calling.
    return source.nextValue();
  }

  /**
   * Returns the code point as a char; above 0xFFFF the high surrogate is returned and the low one
   * kept in pushedBack.
   */
  protected final char mapCodePoint(int codePoint) throws OctoException {
    if (codePoint < 0x10000) {
      return (char) codePoint;
    }
    if (codePoint > 0x10FFFF) {
      return malformed("Not a Unicode code point: " + codePoint);
    }
    // Example: 0x1F600 - 0x10000 = 0xF600, high 0xD800 + 0x3D = 0xD83D, low 0xDC00 + 0x200 =
    // 0xDE00.
    codePoint -= 0x10000;
    // The low half is stored before the high half is returned, so the next read yields it.
    pushedBack = (char) (0xDC00 + (codePoint & 0x3FF));
    return (char) (0xD800 + (codePoint >> 10));
  }

  /**
   * True once the input is used up (as for all CharDecoders).
   */
  @Override
  public boolean isAtEnd() {
    // A pending low surrogate is at least 0xDC00 and never 0, so 0 can mean none and it keeps the
    // reader from the end.
    return pushedBack == 0 && !source.hasMore();
  }

  /** Whether the next char read starts a new character of the input. */
  public boolean isAtBoundary() {
    // False between the two halves of a surrogate pair.
    return pushedBack == 0;
  }

  /** Called when decoding continues with cd; returns the decoder to continue with. */
  CharDecoder setDelegate(CharDecoder cd) {
    // Here decoding simply continues with cd unchanged.
    return cd;
  }

  /**
   * Creates a decoder for the named charset reading from source, or returns null if the name is
   * not known.
   */
  static CharDecoder createDelegate(String enc, ByteCursor source) throws UnsupportedEncodingException {
    // Normalizes spelling, e.g. " utf_8 " becomes "UTF-8", so the checks below compare one form.
    String name = enc.trim().toUpperCase().replace('_', '-');
    if (name.equals("UTF-8") || name.equals("UTF8")) return new Utf8Reader(source, true);
    if (name.equals("US-ASCII") || name.equals("ASCII")) return new AsciiDecoder(source);
    if (name.equals("UTF-16")) return new AutoDetectDecoder((byte) 3, source);
    if (name.equals("UTF-16BE")) return new BigEndianCharReader(source);
    if (name.equals("UTF-16LE")) return new LittleEndianCharReader(source);
    if (name.equals("UTF-32") || name.equals("UCS-4")) return new AutoDetectDecoder((byte) 4, source);
    if (name.equals("UTF-32BE") || name.equals("UCS-4BE")) return new IntReader(source);
    if (name.equals("UTF-32LE") || name.equals("UCS-4LE")) return new Ucs4LeReader(source);
    if (name.startsWith("ISO-8859-")) {
      int n;
      try {
        // The text after the 9 characters of "ISO-8859-", e.g. "15" from "ISO-8859-15".
        n = Integer.parseInt(name.substring(9));
      } catch (NumberFormatException e) {
        // The error carries the caller's name as given, not the normalized one.
        throw new UnsupportedEncodingException(enc);
      }
      // Rejects negatives such as "ISO-8859--1", numbers above 16 and parts the JVM lacks.
      if (n < 0 || n >= ISO_8859_NAMES.length || ISO_8859_NAMES[n] == null) throw new UnsupportedEncodingException(enc);
      return new Iso8859Reader(n, source);
    }
    // An unknown name gives null instead of throwing; only bad ISO-8859 names throw.
    return null;
  }
}
