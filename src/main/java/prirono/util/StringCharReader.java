/*
 * Reads the chars of a fixed string one at a time, advancing an index and throwing
 * EndOfDataException once it reaches the length taken at construction.
 */
package prirono.util;

/**
 * Return chars from a string in sequence
 */
public final
class StringCharReader extends CharDecoder
{
  private final String text;
  private final int length;
  private int position;

  public
  StringCharReader(String wrap)
  {
    this.text = wrap;
    length = wrap.length();
    position = 0;
  }
  @Override
  public
  boolean isAtEnd()
  {
    return position >= length;
  }
  @Override
  public
  char readChar()
    throws EndOfDataException
  {
    if (position >= length)
    {
      throw new EndOfDataException();
    }
    return text.charAt(position++);
  }

}
