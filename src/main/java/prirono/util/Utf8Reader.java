package prirono.util;

public final
class Utf8Reader extends CharReader
{
  private boolean atBoundary = true;
  @Override
  public
  char readChar()
    throws OctoException
  {
    char rc;

    if (pushedBack != 0)
    {
      rc = pushedBack;
      pushedBack = 0;
    }
    else
    {
      int b = source.nextValue();
      rc = b < 128 ? (char) b : decodeUtf8(b);
    }
    return rc;
  }
  char decodeUtf8( int b )
    throws OctoException
  {
    try
    {
      atBoundary = false;
      if (b >= 0xC0)
      {
        int  minCode, nTail;
        if (b < 0xE0)
        {
          nTail = 1;
          minCode = 0x80;
        }
        else if (b < 0xF0)
        {
          nTail = 2;
          minCode = 0x800;
        }
        else if (b < 0xF8)
        {
          nTail = 3;
          minCode = 0x10000;
        }
        else
          return malformed("Illegal UTF-8 start " + b);

        // >> binds tighter than &, so the mask is 0x3F >> nTail, e.g. 0x1F for a two-byte lead.
        int code = b & 0x3F >> nTail;
        while (nTail-- > 0)
        {
          b = source.nextValue();
          if (b < 0x80 || b >= 0xC0)
          {
            // The sequence is broken off; an ASCII byte is kept, anything else becomes the replacement char
            return orReplace(b < 0x80 ? (char) b : '\ufffd', "Illegal UTF-8 continuation " + b);
          }
          code = code << 6 | b & 0x3F;
        }

        // overlong encodings are rejected unless lenient
        if (code < minCode && ( code != 0 || minCode != 0x80 ) && !lenient)
          throw new OctoException("Overlong UTF-8 encoding of " + code);

        atBoundary = true;
        return mapCodePoint(code);
      }

      // Reached by the continuation bytes 0x80..0xBF when one appears in lead position.
      return malformed("Illegal UTF-8 start " + b);
    }
    catch (EndOfDataException npe)
    { // lenient readers pass the end of data on, others report a broken sequence
      if (lenient) throw npe;
      throw new OctoException("EOF in the middle of an UTF sequence");
    }
  }
  /**
   * A decorator upon given source stream.
   * @param firstPart - whether reading starts at a character boundary
   */
  public
  Utf8Reader(ByteCursor in, boolean firstPart)
  {
    super(in);
    atBoundary = firstPart;
  }
  @Override
  public boolean isAtBoundary()
  {
    return atBoundary && super.isAtBoundary();
  }
}
