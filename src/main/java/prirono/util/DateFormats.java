package prirono.util;

/** Date/time format utility methods.  */
public final class DateFormats {
    /** Appends the date&time, leaving out trailing fields that are zero. */
    public static TextSink appendDateTime(TextSink buf, long time) {

        DatePatternFormat p = new DatePatternFormat(time);
        // Trailing zero fields are dropped: 12:00:00.000 prints date and time to minutes,
        // 00:00:00.000 prints only the date.
        String fmt = p.millisOfSecond != 0 ? "yyyy-MM-dd HH:mm:ss.SSS" :
            p.second != 0 ? "yyyy-MM-dd HH:mm:ss" :
            p.hour == 0 && p.minute == 0 ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm";
        p.formatTo(buf, fmt);
        return buf;
    }

    /** Appends the date&time as "yyyy-MM-dd HH:mm:ss.SSS".
     * @return the supplied TextSink
     */
    public static TextSink appendMillis(TextSink ps, long time) {
        DatePatternFormat p = new DatePatternFormat(time);
        p.formatTo(ps, "yyyy-MM-dd HH:mm:ss.SSS");
        return ps;
    }

    /** Formats the given 'time'.
     * @return "yyyy-MM-dd HH:mm:ss.SSS"
     */
    public static String formatDate(long time) {
        // 32 chars holds the 23-char full pattern.
        return appendMillis(new CharArrayBuilder(32), time).toString();
    }

    /**
     * Formats the given 'time'. The resulting string contains only the required
     * fields.
     * @return "yyyy-MM-dd HH:mm:ss.SSS" or shorter
     */
    public static String formatDateShort(long time) {
        // 24 chars holds the longest, 23-char, short form.
        return appendDateTime(new CharArrayBuilder(24), time).toString();
    }

}
