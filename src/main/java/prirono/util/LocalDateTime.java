package prirono.util;

import prirono.Assert;
import prirono.collect.util.HashMap;

/** A non-mutable date&time with a time zone offset. The epoch is January 1st 1970 00:00 UTC
 * and time zones are modeled as millisecond offsets, with no further linkage to geographical
 * locations.
 */
public class LocalDateTime implements TextFormattable {

    /** Milliseconds since the epoch. */
    public final long millis;
    /** Time zone offset in milliseconds. */
    public final int offsetMillis;

    /** Year (Integer.MAX_VALUE or Integer.MIN_VALUE for out-of-range times). */
    public final int year;
    /** Month (1..12). */
    public final byte month;
    /** Day of month. */
    public final byte day;

    /** Day number (Jan 1st 1970 is 0). */
    public final int epochDay;

    /** Hour, minute and second parts. */
    public final byte hour, minute, second;
    /** Milliseconds of second. */
    public final short millisOfSecond;

    /** Whether object properly initialized. */
    public final boolean initialized;

    /** Names for months (index 1..12). */
    public static final String[] MONTH_NAMES = {
        "M00", "January", "February", "March", "April", "May", "June", "July", "August",
        "September", "October", "November", "December"
    };

    /** Names for days, starting with the epoch's weekday. */
    public static final String[] DAY_NAMES = {
        "Thursday", "Friday", "Saturday", "Sunday", "Monday", "Tuesday", "Wednesday"
    };

    /** Named time zones: maps millisecond offset to name and name to millisecond offset. */
    public static final HashMap ZONE_NAMES = new HashMap(25);

    static {
        // registerZone puts offset-to-name in weakly, so an offset registered first (UTC over GMT,
        // AST over EDT) keeps its first name.
        LocalDateTime.registerZone(0, "UTC");
        LocalDateTime.registerZone(0, "GMT");
        LocalDateTime.registerZone(1, "CET");
        LocalDateTime.registerZone(2, "CEST");
        LocalDateTime.registerZone(-4, "AST");
        LocalDateTime.registerZone(-3, "ADT");
        LocalDateTime.registerZone(-5, "EST");
        LocalDateTime.registerZone(-4, "EDT");
        LocalDateTime.registerZone(-6, "CST");
        LocalDateTime.registerZone(-5, "CDT");
        LocalDateTime.registerZone(-7, "MST");
        LocalDateTime.registerZone(-6, "MDT");
        LocalDateTime.registerZone(-8, "PST");
        LocalDateTime.registerZone(-7, "PDT");
        LocalDateTime.registerZone(-10, "HST");
    }

    /** Appends this date&time to the sink, formatted by a SimpleDateFormat-like pattern.
     * Out-of-range times are written as "+INFINITY" or "-INFINITY", followed by the
     * remaining distance to the limit unless the time is the limit itself.
     * @see #appendTo
     * @see #format(String)
     */
    public final void formatTo(TextSink sink, String fmt) {
        // True only when year is MIN_VALUE or MAX_VALUE: the top two bits differ, the out-of-range
        // markers.
        if ((year ^ year << 1) < 0) {
            int sign;
            if (millis < 0) {
                sink.writeChar('-');
                // The distance is counted from the limit, so its sign is the reverse of the
                // infinity's.
                sign = '+';
            } else {
                sink.writeChar('+');
                sign = '-';
            }
            sink.writeString("INFINITY");
            // At the exact limit no distance is printed.
            if (millis == Long.MAX_VALUE || millis == Long.MIN_VALUE)
                return;
            // The given pattern is dropped; only the distance from the limit is shown as days and
            // time.
            fmt = epochDay != 0 ? "D'd'HH:mm:ss.SSS" : "HH:mm:ss.SSS";
            sink.writeChar((char) sign);
        }
        final int fmtLen = fmt.length();
        for (int f = 0; f < fmtLen;) {

            char c = fmt.charAt(f);
            int rpt = 1;  /* repeated count */

            /* Count consecutive repetitions of 'c' */
            while (f + 1 < fmtLen && fmt.charAt(f + 1) == c) {
                f++;
                rpt++;
            }

            switch (c) {
            case 'y':    /* year */
                if (year > 0) {
                    if (rpt == 2)
                        appendPadded(sink, year % 100);
                    else
                        sink.writeInt(year);
                } else {
                    // Year 0 prints as 1BC, -1 as 2BC, since there is no year zero.
                    sink.writeInt(1 - year).writeString("BC");
                }
                break;
            case 'M':    /* month */
                switch (rpt) {
                case 3:
                    // Three letters give the month's first three characters: Jan.
                    sink.writeRange(MONTH_NAMES[month], 0, 3); // short name
                    break;
                case 2:
                    appendPadded(sink, month);
                    break;
                case 1:
                    sink.writeInt(month);
                    break;
                default:
                    sink.writeString(MONTH_NAMES[month]);   // long name
                    break;
                }
                break;
            case 'z':    /* time zone*/
                if (offsetMillis == 0)
                    sink.writeString("GMT");
                else {
                    // Only "zzz" tries the named zone; other counts print GMT+hh:mm.
                    String zoneName = rpt == 3 ? (String) ZONE_NAMES.get(offsetMillis) : null;
                    if (zoneName != null)
                        sink.writeString(zoneName);
                    else {
                        sink.writeString("GMT");
                        final int absOffset = Math.abs(offsetMillis);
                        sink.writeChar(offsetMillis >= 0 ? '+' : '-');
                        // Hours and minutes of the offset: -5h gives GMT-05:00.
                        appendPadded(sink, absOffset / (60 * 60 * 1000));
                        sink.writeChar(':');
                        appendPadded(sink, absOffset / (60 * 1000) % 60);
                    }
                }
                break;
            case 'Z':    /* time zone ISO-8601 */
                // A single Z prints "Z" at UTC; longer runs always print +hhmm, e.g. +0000.
                if (rpt == 1 && offsetMillis == 0)
                    sink.writeChar('Z');
                else {
                    final int absOffset = Math.abs(offsetMillis);
                    sink.writeChar(offsetMillis >= 0 ? '+' : '-');
                    appendPadded(sink, absOffset / (60 * 60 * 1000));
                    appendPadded(sink, absOffset / (60 * 1000) % 60);
                }
                break;
            case 'E':    /* weekday name */
                // Epoch day 0 was a Thursday; Java keeps the sign on %, so negative remainders get
                // +7.
                final int index = epochDay % 7;
                final String dayName = DAY_NAMES[index >= 0 ? index : index + 7];
                // rpt below 4 cuts the name to rpt letters: E gives T, EEE Thu.
                if (rpt < 4)   // short name or initial
                    sink.writeRange(dayName, 0, rpt);
                else
                    sink.writeString(dayName);  // long name
                break;
            case 'd':    /* day of month */
                if (rpt == 1)
                    sink.writeInt(day);
                else
                    appendPadded(sink, day);
                break;
            case 'H':    /* hour */
                if (rpt == 1)
                    sink.writeInt(hour);
                else
                    appendPadded(sink, hour);
                break;
            case 'm':    /* minute */
                if (rpt == 1)
                    sink.writeInt(minute);
                else
                    appendPadded(sink, minute);
                break;
            case 's':    /* seconds */
                if (rpt == 1)
                    sink.writeInt(second);
                else
                    appendPadded(sink, second);
                break;
            case 'S':    /* milliseconds of second */
                // Zero-pads to the run length: 5 ms with SSS gives 005.
                if (millisOfSecond < 100 && rpt >= 3) sink.writeChar('0');
                if (millisOfSecond < 10 && rpt >= 2) sink.writeChar('0');
                sink.writeInt(millisOfSecond);
                break;
            case 'u':    /* seconds since the epoch */
                sink.writeLong(millis / 1000);
                break;
            case 'D':    /* epochDay */
                sink.writeString(TextUtil.quoteInt(epochDay));
                break;
            case '\'':   /* escaped sequence */
                // Two quotes print one quote, three print two.
                if (rpt > 1)
                    sink.writeRepeated(c, rpt - 1);
                else {
                    int q = fmt.indexOf('\'', f + 1);
                    // An unmatched quote is printed literally.
                    if (q < 0) {
                        // assume the leading ' is a literal
                        sink.writeChar(c);
                    } else {
                        f++;
                        sink.writeRange(fmt, f, q);   // contents between the quotes
                        // f lands on the closing quote and the f++ below steps past it.
                        f = q;
                    }
                }
                break;
            default:    /* literal character sequence */
                sink.writeRepeated(c, rpt);
                break;
            }
            f++;
        }
    }

    /** Creates a new LocalDateTime with the given time and time zone offset.
     * @param millis milliseconds since the epoch
     * @param offset zone offset in milliseconds
     */
    public LocalDateTime(long millis, int offset) {
        this.millis = millis;

        int cycles;
        int remainder;
        // Past these bounds the day count no longer fits the math below, so those times are
        // treated as infinity.
        boolean trivial = (millis >= -9130600743261175808L && millis <= 9130600743261175807L);
        if (trivial) {

            /* Split into whole days and milliseconds of day */
            this.offsetMillis = offset;
            long completeDays = (millis + offset) / (24 * 60 * 60 * 1000);
            // Java division truncates toward zero; this loop moves negative remainders into the
            // previous day, so -1 ms is day -1 at 23:59:59.999.
            remainder = (int) (millis + offset - (completeDays * (24 * 60 * 60 * 1000)));
            while (remainder < 0) {
                remainder += 24 * 60 * 60 * 1000;
                completeDays--;
            }
            this.epochDay = (int) completeDays;

            /* Calendar fields from the day count */

            long days = completeDays + 719162;  // days from Jan 1st 1 to Jan 1st 1970
            // A 400-year Gregorian cycle has 146097 days.
            cycles = (int) (days / 146097);
            int cycleDays = (int) days - cycles * 146097;
            if (cycleDays < 0) {
                cycleDays += 146097;
                cycles--;
            }
            // subtract up to three whole centuries of the 400-year cycle
            int cent = 0;
            // Up to three 36524-day centuries; cent is the 1-based year offset, 1 or 101..301.
            if (cycleDays >= 36524) {
                cycleDays -= 36524;
                cent = 101;
            } else
                cent = 1;
            if (cycleDays >= 36524) {
                cycleDays -= 36524;
                cent += 100;
            }
            if (cycleDays >= 36524) {
                cycleDays -= 36524;
                cent += 100;
            }
            // Four-year blocks of 1461 days; at most three 365-day years come off the rest, so the
            // last day of a leap year stays at yDay 365.
            int fourYears = cycleDays / 1461;
            int fyDays = cycleDays - fourYears * 1461;
            cent += fourYears * 4;
            int yearOfCycle = cent;
            int yDay = fyDays;
            if (yDay >= 365) {
                yDay -= 365;
                yearOfCycle++;
            }
            if (yDay >= 365) {
                yDay -= 365;
                yearOfCycle++;
            }
            if (yDay >= 365) {
                yDay -= 365;
                yearOfCycle++;
            }
            year = 400 * cycles + yearOfCycle;
            // the month table below includes Feb 29th; skip it in non-leap years
            if (((yearOfCycle & 3) != 0 || yearOfCycle == 100 || yearOfCycle == 200 || yearOfCycle == 300) && yDay >= 59)
                yDay++;
            // Y is the 1-based day of a 366-day year; each bound is the day count before that
            // month, e.g. 60 before March.
            int Y = yDay + 1;
            if (Y > 366)
                Assert.reportAssertion(false, "prirono.util.date.LocalDate.java(LocalDate.java:216)");
            if (Y > 182) {
                if (Y > 274) {
                    if (Y > 335) {
                        month = 12;
                        Y -= 335;
                    } else if (Y > 305) {
                        month = 11;
                        Y -= 305;
                    } else {
                        month = 10;
                        Y -= 274;
                    }
                } else if (Y > 244) {
                    month = 9;
                    Y -= 244;
                } else if (Y > 213) {
                    month = 8;
                    Y -= 213;
                } else {
                    month = 7;
                    Y -= 182;
                }
            } else if (Y > 91) {
                if (Y > 152) {
                    month = 6;
                    Y -= 152;
                } else if (Y > 121) {
                    month = 5;
                    Y -= 121;
                } else {
                    month = 4;
                    Y -= 91;
                }
            } else if (Y > 60) {
                month = 3;
                Y -= 60;
            } else if (Y > 31) {
                month = 2;
                Y -= 31;
            } else {
                month = 1;
                Y += 0;
            }
            day = (byte) Y;
        } else {
            long d;
            this.offsetMillis = 0;
            if (millis > 0) {
                // d is the distance from the limit, shown by formatTo after the INFINITY sign.
                d = Long.MAX_VALUE - millis;
                this.year = Integer.MAX_VALUE;
                this.month = 12;
                this.day = 31;
            } else {
                d = millis - Long.MIN_VALUE;
                this.year = Integer.MIN_VALUE;
                this.month = 1;
                this.day = 1;
            }
            // d below three days sets epochDay 0 and keeps all of d in remainder, so hours can
            // pass 23.
            if (d < 3 * 24 * 60 * 60 * 1000) {
                this.epochDay = 0;
                remainder = (int) d;
            } else {
                this.epochDay = (int) (d / (24 * 60 * 60 * 1000));
                remainder = (int) (d % (24 * 60 * 60 * 1000));
            }
        }
        // Break the ms of the day into fields: 3,723,004 gives 1h 2m 3s 4ms.
        int H = remainder == 0 ? 0 : remainder / (60 * 60 * 1000);
        remainder -= H * (60 * 60 * 1000);
        this.hour = (byte) H;
        int M = remainder == 0 ? 0 : remainder / (60 * 1000);
        remainder -= M * (60 * 1000);
        this.minute = (byte) M;
        int S = remainder == 0 ? 0 : remainder / 1000;
        remainder -= S * 1000;
        this.second = (byte) S;
        this.millisOfSecond = (short) remainder;
        this.initialized = true;
    }

    /** Registers a zone name for the given offset in hours, in both directions. */
    private static void registerZone(int hours, String txt) {
        final Integer offs = hours * 60 * 60 * 1000;
        // The offset key is added weakly and does not replace a name already there; the name key
        // always maps to its offset.
        ZONE_NAMES.putWeak(offs, txt);
        ZONE_NAMES.put(txt, offs);
    }

    /** Appends an integer to the supplied TextSink, padded with a leading zero below 10.
     * @param b the TextSink
     * @param x the integer number
     */
    private void appendPadded(TextSink b, int x) {
        // Pads to two digits only; values of 100 and over print in full.
        if (x < 10) b.writeChar('0');
        b.writeInt(x);
    }

    /** Returns the standard date&time format reflecting the information
     * resolution contained in this object.
     * <ul>
     * <li><b>yyyy-MM-dd HH:mm:ss.SSS ZZZZZ</b>
     * <li><b>yyyy-MM-dd HH:mm:ss ZZZZZ</b>
     * <li><b>yyyy-MM-dd HH:mm ZZZZZ</b>
     * </ul>
     * @return the default pattern to be used
     */
    protected String defaultPattern() {
        return millisOfSecond != 0 ? "yyyy-MM-dd HH:mm:ss.SSS ZZZZZ" :
            second != 0 ? "yyyy-MM-dd HH:mm:ss ZZZZZ" : "yyyy-MM-dd HH:mm ZZZZZ";
    }

    /** Appends a LocalDateTime's default format to the specified TextSink. This uses the
     * standard pattern as returned by <code>defaultPattern</code>.
     * @see #defaultPattern
     * @param s destination TextSink
     */
    @Override
    public final TextSink appendTo(TextSink s) {
        formatTo(s, defaultPattern());
        return s;
    }

    /** Returns the default date&time string, using the standard pattern as returned by
     * <code>defaultPattern</code>.
     * @see #defaultPattern
     * @return the default string
     */
    @Override
    public final String toString() {
        String pat = defaultPattern();
        // 21 chars of room for fields longer than their pattern letters.
        CharArrayBuilder b = new CharArrayBuilder(pat.length() + 21);
        formatTo(b, pat);
        return b.toString();
    }

    /** Formats this date&time using the specified pattern.
     * @see #formatTo
     * @param pattern SimpleDateFormat-like pattern
     * @return the formatted string
     */
    public final String format(String pattern) {
        CharArrayBuilder b = new CharArrayBuilder(pattern.length() + 21);
        formatTo(b, pattern);
        return b.toString();
    }
}
