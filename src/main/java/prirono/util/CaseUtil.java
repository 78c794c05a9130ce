package prirono.util;

public
class CaseUtil
{
  public
  CaseUtil()
  {
  }
  /**
   * The lazy convert function, not allways accurate since it does not fail
   * if case conversion is not clear
   */
  public static
  String toLowerCase(String s)
  {
    int len = s.length();
    for (int i = 0; i < len; i++)
    {
      char oc = s.charAt(i);
      // Chars are converted one at a time, so mappings that change the length or depend on locale
      // are not applied.
      char nc = Character.toLowerCase(oc);
      if (nc != oc)
      {
        // A copy is made only at the first changed char; an unchanged input is returned as the
        // same instance.
        CharArrayBuilder rc = new CharArrayBuilder(len);
        if (i > 0) rc.writeRange(s, 0, i);
        rc.pushChar(nc);
        for (i = i + 1; i < len; i++) rc.pushChar(Character.toLowerCase(s.charAt(i)));

        return rc.toString();

      }
    }
    return s;
  }
  /**
   * The lazy convert function, not allways accurate since it does not fail
   * if case conversion is not clear
   */
  public static
  String toUpperCase(String s)
  {
    int len = s.length();
    for (int i = 0; i < len; i++)
    {
      char oc = s.charAt(i);
      char nc = Character.toUpperCase(oc);
      if (nc != oc)
      {
        CharArrayBuilder rc = new CharArrayBuilder(len);
        if (i > 0) rc.writeRange(s, 0, i);
        rc.pushChar(nc);
        for (i = i + 1; i < len; i++) rc.pushChar(Character.toUpperCase(s.charAt(i)));
        return rc.toString();
      }
    }
    return s;
  }
  /**
   * Removes the last char.
   */
  public static
  String removeLastChar(String s)
  {
    return removeSuffix(s, 1);
  }
  public static
  String fromCodePoint( int codePoint )
  {
    // Code points above 0xFFFF need a surrogate pair.
    return codePoint <= 0xFFFF ? String.valueOf((char) codePoint)
                               : new CharArrayBuilder(2).appendUnicode(codePoint).toString();
  }
  /**
   * Removes the last chars, giving an empty string when nothing would remain.
   */
  public static
  String removeSuffix(String base, int last)
  {
    int size = base.length();
    // Counts larger than the length give "" rather than throwing.
    return size <= last ? "" : base.substring(0, size - last);
  }
}
