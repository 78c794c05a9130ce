package prirono.util;

import java.io.UnsupportedEncodingException;
import prirono.Assert;
import prirono.Log;

/**
 * Base-N encoding over a configurable alphabet
 */
public final
class BaseNCodec
{
  private final byte[] decodeTable;
  private final char[] alphabet;
  private final int bitsPerSymbol, symbolMask, blockAlign;
  private final char padChar;
  /**
   * Base64 alphabet with '.' and '-' in place of '+' and '/', without padding.
   */
  public static final
  BaseNCodec DOT_DASH;
  /**
   * All symbols must be distinct and below 128, and their count has to be a power of two.
   */
  public
  BaseNCodec(String symbols, char padChar)
  {
    // A count that is not a power of two fails the check that follows.
    bitsPerSymbol = BitUtil.log2(symbols.length());
    symbolMask = (1 << bitsPerSymbol) - 1;
    if (symbols.length() != 1 << bitsPerSymbol)
      Assert.checkCondition(false, "prirono.util.misc.StringCodec.java(StringCodec.java:83)");
    alphabet = symbols.toCharArray();

    decodeTable = new byte[128];
    // -1 marks a char that is not in the alphabet.
    for (int code = 0; code < 128; code++) decodeTable[code] = -1;

    for (int symIdx = 0; symIdx < alphabet.length; symIdx++)
    {
      char sym = alphabet[symIdx];
      if (sym >= decodeTable.length || decodeTable[sym] != -1)
        Assert.checkCondition(false, "prirono.util.misc.StringCodec.java(StringCodec.java:91)");
      decodeTable[sym] = (byte) symIdx;
    }

    this.padChar = padChar;
    if (padChar == 0xffff)
    {
      blockAlign = 0;
    }
    else if (( bitsPerSymbol &  bitsPerSymbol - 1) == 0)
    {
      blockAlign = 0;
    }
    else if (bitsPerSymbol == 6)
    { // base64 pads to a multiple of four symbols
      // Other widths such as 5 bits pad to eight symbols, which is 40 bits or five bytes.
      blockAlign = 4;
    }
    else
    {
      blockAlign = 8;
    }
  }
  public static
  byte[] parseColonHex(String data)
  {
    return parseHex(data, ':');
  }
  public static
  byte[] parseHex(String data, char sep)
  {
    if (data != null)
    {
      String[] parts = TextUtil.split(data, sep, false);
      byte[] result = new byte[parts.length];
      for (int i = 0; i < parts.length; i++)
      {
        int temp;
        try
        {
          temp = Integer.parseInt(parts[i], 16);
        }
        catch (NumberFormatException nfe)
        {
          return null;
        }
        // Reached by inputs like "-1" or "1FF"; any bad part makes the whole result null.
        if (temp < 0 || temp > 255) return null;
        result[i] = (byte) temp;
      }
      return result;
    }
    return null;
  }
  /**
   * Decodes %XX escapes, reading the escaped bytes back as text.
   */
  public static
  String percentDecode( String escaped )
  {
    return unescape(escaped, '%');
  }
  private static
  String unescape( String cand, char escape )
  {
    if (cand != null)
    {
      int      pos = 0;
      int      partLimit = cand.indexOf(escape, 0);
      if (partLimit >= 0)
      {
        CharArrayBuilder result = new CharArrayBuilder(cand.length());
        OctoBuffer      buf       = new OctoBuffer();
        do
        {
          // First copy the literal part
          result.writeRange(cand, pos, partLimit);

          // Then collect the bytes of the escape run
          buf.clear();
          // Collects consecutive escapes and stops at the first one that is too short or has a
          // non-hex digit.
          for (pos = partLimit; cand.length() - pos >= 3 && cand.charAt(pos) == escape; pos += 3)
          {
            int code = lookup(cand.charAt(pos + 1)) << 4 | lookup(cand.charAt(pos + 2));
            // A non-hex digit makes lookup return -1, and OR with -1 keeps the code negative.
            if (code < 0) break;

            buf.writeByte(code);
          }
          try
          {
            // The collected bytes are decoded as a group, so multi-byte characters come back
            // whole.
            result.writeString(buf.readString(buf.available(), "GUESS"));
          }
          catch (EndOfDataException e)
          {
            throw new RuntimeException("Impossible case");
          }
          // Searching from pos + 1 skips a broken escape char that stays at pos; that char is then
          // copied as literal text.
          partLimit = cand.indexOf(escape, pos + 1);
        } while (partLimit >= 0);
        result.writeRange(cand, pos, cand.length());
        cand = result.toString();
      }
    }

    return cand;
  }
  /**
   * Decode ascii data into bytes. Characters which have no association to
   * any valid byte in the alphabet will be skipped unless strict is
   * specified
   */
  public
  byte[] decode(String text)
    throws OctoException
  {
    return decode(text, false);
  }
  /**
   * Decode ascii data into bytes, and fail if any undesired characters are seen
   * if strict is set to true.
   */
  public
  byte[] decode(String text, boolean strict)
    throws OctoException
  {
    if (text != null)
    {
      // if any data follows after what seems to be the tail, then blame the data
      int padPos = text.indexOf(padChar);
      if (padPos >= 0)
      {
        for (int i = padPos + 1; i < text.length(); i++)
        {
          char c = text.charAt(i);
          // After the first pad char, strict mode rejects anything that is not a pad char, while
          // lenient mode rejects only alphabet chars.
          if (strict ? c != padChar : c < decodeTable.length && decodeTable[c] >= 0)
          {
            throw new OctoException("Found '" + c + "' after first '" + padChar + "' pading");
          }
        }
        text = text.substring(0, padPos);
      }
      // Upper bound on the byte count, e.g. 4 base64 symbols give 24 bits, which is 3 bytes.
      byte[] result = new byte[ text.length() * bitsPerSymbol >> 3];

      int validChars = 0;
      int so      = 0;
      int tmp     = 0;
      int tmpBits = 0;
      for (int i = 0; i < text.length(); i++)
      {
        // read and process all the characters
        char c = text.charAt(i);

        if (c < decodeTable.length && decodeTable[c] >= 0)
        {
          validChars++;

          tmp = tmp << bitsPerSymbol | decodeTable[c];       // shift and fill from the low end
          tmpBits += bitsPerSymbol;

          // Capture a byte whenever it becomes available on shifted position
          if (tmpBits >= 8)
          {
            // The bits above tmpBits are already emitted, and the byte cast drops them.
            result[so++] = (byte) (tmp >> ( tmpBits -= 8 ));
          }
        }
        else if (strict) throw new OctoException("Invalid character '" + c + "' in encoding");
      }
      // Leftover bits must be less than one symbol
      if (tmpBits >= bitsPerSymbol)
        throw new OctoException("A base" + ( 1 << bitsPerSymbol ) + " sequence cannot have " + validChars + " symbols");

      // Trim to the bytes actually decoded
      if (so != result.length)
      {
        byte[] darray = new byte[ so ];
        System.arraycopy(result, 0, darray, 0, so);
        result = darray;
      }
      return result;
    }
    return null;
  }

  public static
  String encodeSource(ByteInput source)
  {
    return STANDARD.encodeSourceWith(source);
  }

  public
  String encodeSourceWith(ByteInput source)
  {
    String text;
    if (!(source instanceof ByteBlock) || ((ByteBlock) source).isWrapped())
    {
      text = encode(source.toBytes());
    }
    else
    {
      int offset = ((ByteBlock) source).readPosition();
      text = encode(((ByteBlock) source).backingArray(), offset, source.available() + offset);
    }
    return text;
  }

  /**
   * Let the letters 'a' to 'z' decode like their upper case counterparts
   */
  private
  void mirrorLowerCase()
  {
    // 97..122 are 'a'..'z'; subtracting 32 gives the matching upper case letter.
    for (int code = 97; code <= 122; code++)
      if (code < decodeTable.length && decodeTable[code] < 0)
        decodeTable[code] = decodeTable[ code - 32 ];
  }
  public static
  byte lookup(char c)
  {
    return c < HEX.decodeTable.length ? HEX.decodeTable[c] : -1;
  }

  public static final BaseNCodec STANDARD        = new BaseNCodec("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz" + "0123456789+/", '=');
  public static final BaseNCodec HEX             = new BaseNCodec("0123456789ABCDEF", '=');

  static
  {
    HEX.mirrorLowerCase();
    DOT_DASH = new BaseNCodec("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz" + "0123456789" + ".-", (char) -1);
  }
  public static
  String fromBytes(byte[] array)
  {
    return fromBytes(array, 0, array.length);
  }
  public static
  String fromBytes(byte[] array, int start, int nBytes)
  {
    if (nBytes != 0)
    {
      int i = start;
      try
      {
        // Only non-ASCII bytes need the charset
        while (i < start + nBytes) if (array[i++] < 0) return new String(array, start, nBytes, TextUtil.charsetUtf8);
      }
      catch (UnsupportedEncodingException e)
      {
        Log.log(e, "Cannot convert string from " + TextUtil.charsetUtf8, 5, "StringMisc");
      }
      // Uses the deprecated hibyte constructor with offset start, turning each byte into one char.
      return new String(array, 0, start, nBytes);
    }
    return "";
  }
  public static
  byte[] toBytes(String text)
  {
    try
    {
      int length = text.length();
      for (int i = 0; i < length; i++)
        if (text.charAt(i) > '\u007f') return text.getBytes(TextUtil.charsetUtf8);

      // Pure ASCII maps one char to one byte
      byte[] result = new byte[length];
      // The deprecated getBytes copies the low byte of each char.
      text.getBytes(0, length, result, 0);
      return result;
    }
    catch (UnsupportedEncodingException e)
    {
      Log.log(e, "Cannot convert string to " + TextUtil.charsetUtf8, 5, "StringMisc");
      return text.getBytes();
    }
  }
  public
  String encode(byte[] bytes)
  {
    return bytes == null ? null : encode(bytes, 0, bytes.length);
  }

  /**
   * Upper case hex digits of the bytes, or null for null
   */
  public static
  String toHex(byte[] array)
  {
    return array == null ? null : HEX.encode(array, 0, array.length);
  }

  /**
   * Encodes bytes from beginIndex up to endIndex, padded to the block alignment.
   */
  public
  String encode(byte[] bytes, int beginIndex, int endIndex)
  {
    if (beginIndex < 0 || beginIndex > endIndex || endIndex > bytes.length)
    {
      throw new IllegalArgumentException("Illegal beginIndex or endIndex");
    }
    // Number of symbols needed for the bits, rounded up to the block alignment
    int length      =  (( endIndex - beginIndex ) * 8 + bitsPerSymbol - 1) / bitsPerSymbol;
    if (blockAlign != 0)
    {
      int align = length % blockAlign;
      if (align != 0) length += blockAlign - align;
    }
    char[] resultArray = new char[ length ];

    int info  = 0;
    int nBits = 0;
    int tail  = -1;
    while (beginIndex < endIndex)
    {
      info = info << 8 | bytes[beginIndex] & 0xff;
      nBits += 8;
      while (nBits >= bitsPerSymbol)
      {
        resultArray[ ++tail ] = alphabet[ info >> ( nBits -= bitsPerSymbol ) & symbolMask ];
      }
      beginIndex++;
    }

    // there has to remain less than one character worth of info bits
    if (nBits != 0)
    {
      // Left-aligns the remaining bits, filling the unused low bits with zero.
      resultArray[ ++tail ] = alphabet[ info << bitsPerSymbol - nBits & symbolMask ];
    }
    while (++tail != resultArray.length) resultArray[ tail ] = padChar;

    return new String(resultArray);
  }
}
