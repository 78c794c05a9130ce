/*
 * Percent-encodes text into a TextSink or a new string, keeping literal the ASCII chars whose bit
 * is set in a 128-bit safe table. Builder calls fill the table after initSafeBits; after freeze
 * any builder call throws, while encoding still works. encodeChecked scans the text and routes
 * non-ASCII text through charset bytes; encodeTo writes the escapes.
 */
package prirono.util;

import java.io.UnsupportedEncodingException;

public final
class PercentEncoder
{
  final char escapeChar;
  /**
   * Char c is bit c mod 32 of word c/32; int shifts use only the low five bits.
   */
  private final int[] safeBits = new int[4];
  private boolean tablesBuilt, frozen;
  String spaceReplacement; // use null to convert a space into %20

  /**
   * An unfrozen copy with the same safe characters and space replacement
   */
  public PercentEncoder copy()
  {
    PercentEncoder result = new PercentEncoder(escapeChar);

    result.spaceReplacement = spaceReplacement;

    System.arraycopy(this.safeBits, 0, result.safeBits, 0, 4);

    // So later add calls extend the copied bits rather than reset them.
    result.tablesBuilt = true;
    return result;
  }
  public
  PercentEncoder setSpaceReplacement( String spaceReplacementHex )
  {
    initSafeBits(1);
    this.spaceReplacement = new StringBuilder().append(escapeChar).append("20").toString().equals(spaceReplacementHex)
                              ? null : spaceReplacementHex;

    // Bit 0 of word 1 is char 32, the space.
    safeBits[1] &= ~1;
    return this;
  }
  public
  PercentEncoder freeze()
  {
    frozen = true;
    // The next builder call thus reaches initSafeBits and throws.
    tablesBuilt = false;
    return this;
  }
  public
  PercentEncoder useDefaults()
  {
    return this.addDigits().addAlphanumeric();
  }
  public
  PercentEncoder(char escapeChar)
  {
    this.escapeChar = escapeChar;
  }
  public
  PercentEncoder()
  {
    this('%');
  }
  private static char hexDigit( int b )
  {
    b &= 15;
    return (char) (b + ( b < 10 ? '0' : 'A' - 10 ));
  }
  /**
   * On first use the table starts with every char safe (extraMask 1) or none safe (extraMask 0).
   */
  private
  void initSafeBits( int extraMask )
  {
    if (!tablesBuilt)
    {
      if (frozen) throw new RuntimeException("Encoder is frozen!");

      // 0 - 1 is all ones, so every char starts safe; 0 makes none safe.
      int extraSafe = 0 - extraMask;
      safeBits[3] = extraSafe;
      safeBits[2] = extraSafe;
      safeBits[1] = extraSafe;
      safeBits[0] = extraSafe;
      tablesBuilt = true;
    }
  }
  /**
   * As a side effect, clear the rule about encoding spaces towards plus (+) character.
   */
  public
  PercentEncoder addSafeChar( char c )
  {
    initSafeBits(0);
    if (c < 128) safeBits[c >> 5] |= 1 << c;
    if (c == ' ') spaceReplacement = null;

    return this;
  }
  public
  PercentEncoder addAlphanumeric()
  {
    initSafeBits(0);
    // Bits 1 to 26 of words 2 and 3 are A-Z (65-90) and a-z (97-122).
    safeBits[2] |= 0x7FFFFFE;
    safeBits[3] |= 0x7FFFFFE;
    return this;
  }
  public
  PercentEncoder addDigits()
  {
    initSafeBits(0);
    // Bits 16 to 25 of word 1 are the digits, chars 48-57.
    safeBits[1] |= 0x3FF0000;
    return this;

  }
  public
  @Override
  Object clone()
    throws CloneNotSupportedException
  {
    return copy();
  }
  public
  PercentEncoder addSafeChars( String moreSafeChars )
  {
    if (moreSafeChars.length() != 0)
      for (int i = 0; i < moreSafeChars.length(); i++)
        this.addSafeChar(moreSafeChars.charAt(i));

    else initSafeBits(0);
    return this;
  }
  public
  TextSink encode( TextSink out, String text )
  {
    try
    {
      encodeChecked(out, text, "UTF8");
    }
    catch (UnsupportedEncodingException uee)
    {
      encodeTo(out, text);
    }

    return out;
  }
  private
  String encodeChecked( TextSink out, String in, String charset )
    throws UnsupportedEncodingException
  {
    int nToEncode = in.length();

    int k = in.length();
    while (k-- != 0)
    {
      char               c = in.charAt(k);
      if (c < 128)
      {
        int safeBit = safeBits[c >> 5] >> c & 1;
        // Counts unsafe ASCII chars; any non-ASCII char sends the whole text through
        // encodeWithCharset.
        nToEncode -= safeBit;
      }
      else
      {
        return encodeWithCharset(out, in, charset);
      }
    }

    if (nToEncode != 0)
    {
      // Without a sink the buffer is sized for each unsafe char becoming three chars, e.g. "a b"
      // gets 3 + 2 = 5; a longer space replacement would exceed that, so such text goes to
      // encodeTo instead.
      if ((out == null && (spaceReplacement == null || in.indexOf(' ') < 0 ||
           spaceReplacement.length() <= 3)))
      {
        CharArrayBuilder aux = new CharArrayBuilder(in.length() + nToEncode * 2);
        encodeTo(aux, in);
        in = aux.toString();
      }
      else
      {
        in = encodeTo(out, in);
      }
    }
    else if (out != null) out.writeString(in);

    return in;
  }
  private
  String encodeTo( TextSink out, String in )
  {
    TextSink aux = out;
    if (aux == null) aux = new CharArrayBuilder(in.length() * 2);

    int i = 0;
    char entireChar;
    while (i < in.length())
    {
      entireChar = in.charAt(i);

      // Anything else becomes the escape char and hex digits of bits 4-7 and 0-3, e.g. an unsafe
      // '/' gives %2F.
      if (entireChar < 128 && (safeBits[entireChar >> 5] & 1 << entireChar) != 0)
      {
        aux.writeChar(entireChar);
      }
      else if (entireChar == ' ' && spaceReplacement != null)
      {
        aux.writeString(spaceReplacement);
      }
      else
        aux.writeChar(escapeChar).writeChar(hexDigit(entireChar >> 4)).writeChar(hexDigit(entireChar));

      i++;
    }

    return out != null ? null : aux.toString();
  }
  /**
   * Text with non-ASCII chars is encoded through the bytes of the charset, one byte per char.
   */
  private
  String encodeWithCharset( TextSink out, String text, String charset )
    throws UnsupportedEncodingException
  {
    // The "UTF8" literal passed by encode is the same interned instance, so it takes the byte
    // path.
    if (charset == "UTF8" || !"ISO-8859-1".equalsIgnoreCase(charset) &&
                                 !"8859_1".equals(charset))
    {
      byte[] bytes = text.getBytes(charset);
      // Each byte becomes one char from 0 to 255, so 'é' as UTF-8 bytes C3 A9 becomes %C3%A9.
      text = encodeTo(out, new String(bytes, 0));
    }
    else
    {
      text = encodeTo(out, text);

    }
    return text;
  }

  public static final PercentEncoder DEFAULT;

  static
  {
    // Frozen, so variants must start from copy().
    DEFAULT = new PercentEncoder(). useDefaults().
                addSafeChars("._-*");
    DEFAULT.setSpaceReplacement("+");
    DEFAULT.freeze();
  }
}
