/*
 * Picks the shortest date-time pattern that still shows every nonzero time field, e.g. midnight
 * prints as the date alone.
 */
package prirono.util;

public final
class DatePatternFormat extends LocalDateTime
{
  public
  DatePatternFormat(long millisInput)
  {
    super(millisInput, 0);
  }
  @Override
  protected
  String defaultPattern()
  {
    return millisOfSecond != 0 ? "yyyy-MM-dd'T'HH:mm:ss.SSS"
            : (second != 0 ? "yyyy-MM-dd'T'HH:mm:ss"
            : (minute != 0 || hour != 0  ? "yyyy-MM-dd'T'HH:mm" : "yyyy-MM-dd"));
  }
}
