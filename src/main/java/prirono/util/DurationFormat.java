/*
 * Renders a duration as compact text, in a short form that always keeps fractional seconds or a
 * long form that drops trailing zero units. Both forms first pass the value through writeSign,
 * which writes a minus sign or, for values beyond a fixed bound, prints a date instead. The
 * remaining magnitude is split into fields by DatePatternFormat, and the pattern is picked from
 * its largest nonzero field.
 */
package prirono.util;

public final class DurationFormat {
	public static String toShortString(long duration){
			return appendShortDuration(new CharArrayBuilder(20), duration).toString();
	}
	public static String toLongString(long duration){
		return appendLongDuration(new CharArrayBuilder(20), duration).toString();
	}
	public static TextSink appendShortDuration(TextSink sink, long duration){
		duration=writeSign(sink, duration);
		if (duration>0){
			DatePatternFormat p=new DatePatternFormat(duration);
			// All fields below the largest nonzero one always print, so a value with only minute
			// and second set still shows milliseconds via "m'm' s.SSS's'".
			String format=
				p.epochDay!=0 ?
					"D'd' HH:mm:ss.SSS":
					p.hour!=0 ?
						"H:mm:ss.SSS":
						p.minute!=0?
							"m'm' s.SSS's'":
							p.second!=0?
								p.second<10?
									"sSSS 'ms'":
									"s.SSS 's'":
								"S 'ms'";
			p.formatTo(sink,format);
		} else if (duration==0) sink=sink.writeString("0 s");
		return sink;
	}
	public static TextSink appendLongDuration(TextSink sink, long duration){
		duration=writeSign(sink, duration);
		if (duration>0) {
			DatePatternFormat p=new DatePatternFormat(duration);
			final String format;
			if (p.epochDay!=0) {
				// Trailing zero fields are dropped: a value with only the day field set yields "D
				// 'd'", and one with day and hour set yields "D'd' H'h'".
				format=
					p.millisOfSecond!=0?
						"D'd' HH:mm:ss.SSS":
						p.second!=0?
							"D'd' HH:mm:ss":
							p.minute!=0?
								"D'd' HH:mm":
								p.hour!=0?
									"D'd' H'h'":
									"D 'd'";
			} else if (p.hour!=0) {
				format=
					p.millisOfSecond!=0?
						"H:mm:ss.SSS":
						p.second!=0?
							"H:mm:ss":
							p.minute!=0?
								"H:mm":
								"H 'h'";
			} else if (p.minute!=0) {
				format=
					p.millisOfSecond!=0?
						"m'm' s.SSS's'":
						p.second!=0?
							"m'm' s's'":
							"m 'm'";
			} else {
				format=
					p.millisOfSecond!=0?
						p.second!=0?
							p.second<10?
								"sSSS 'ms'":
								"s.SSS 's'":
							"S 'ms'"
					:
					"s 's'";
			}
			p.formatTo(sink, format);
		} else if (duration==0) sink=sink.writeString("0 s");
		return sink;
	}
	// Values outside the duration range are treated as absolute timestamps and printed as a date
	private static long writeSign(TextSink sink, long duration){
		// Only negatives at or above this bound are negated; anything below it is printed as a
		// date.
		if (duration<0) if (duration>=-9130600743261175808L) {
			sink.writeChar('-');
			duration=-duration;
		} else {
			new DatePatternFormat(duration).formatTo(sink, "yyyy-MM-dd HH:mm:ss z");
			// Returning -1 tells both append methods that the value was already written as a date.
			duration=-1;
		} else if (duration>9130600743261175807L) {
			new DatePatternFormat(duration).formatTo(sink, "yyyy-MM-dd HH:mm:ss z");
			duration=-1;
		}
		return duration;
	}


}
