package prirono.util;

import java.io.UnsupportedEncodingException;

/**
 * Base for character decoders. In lenient mode malformed input becomes a replacement character
 * instead of an OctoException.
 */
public abstract class CharDecoder {

  public abstract char readChar() throws OctoException;

  public abstract boolean isAtEnd();

  public CharDecoder forCharset(String enc) throws UnsupportedEncodingException {
    return null;
  }

  public boolean hasPending() {
    return false;
  }

  // when set, bad input yields a replacement character instead of an exception
  public boolean lenient;

  /**
   * A lenient decoder returns U+FFFD in place of the bad input.
   */
  protected final char malformed(String errMsg) throws OctoException {
    if (!lenient) {
      throw new OctoException(errMsg);
    }
    return 0XFFFD;
  }

  /**
   * Like malformed, but the caller chooses the replacement, e.g. the raw byte value.
   */
  protected final char orReplace(char repl, String errMsg) throws OctoException {
    if (!lenient) {
      throw new OctoException(errMsg);
    }
    return repl;
  }
}
