package prirono.util;

public final
class Ucs4LeReader extends CharReader
{
  /**
   * Reads a little-endian four byte code unit.
   */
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
      rc = mapCodePoint(source.nextValue() + (readByte() << 8) + (readByte() << 16) +
                        (readByte() << 24));

    return rc;
  }
  /**
   * A decorator upon given source stream.
   */
  public
  Ucs4LeReader(ByteCursor source)
  {
    super(source);
  }
}
