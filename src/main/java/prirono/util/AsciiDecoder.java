/*
 * Decodes one byte per character: values below 128 pass through, and higher values throw or come
 * back unchanged depending on lenient mode.
 */
package prirono.util;

public final class AsciiDecoder extends CharReader {

  @Override
  public char readChar() throws OctoException {
    int val = source.nextValue();  
    if (val < 128) {
      return (char) val;
    }
    return orReplace(((char) val), "Not 7-bit ASCII: " + val);
  }

  public AsciiDecoder(ByteCursor base) {
    super(base);
  }
}
