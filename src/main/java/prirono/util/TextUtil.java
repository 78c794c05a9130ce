/*
 * Static string helpers built on CaseUtil and CharArrayBuilder. They cover splitting on a char,
 * substring replacement, joining, guessing a charset from raw bytes, quoting with backslash
 * escapes, grouping digits with a separator, and rendering collections, arrays, byte ranges and
 * maps as text. The short overloads near the end fix default separators and delegate to the full
 * versions. formatInt, formatLong and quoteInt go through groupDigits, and formatSize adds a
 * metric letter on top of formatLong.
 */
package prirono.util;

import prirono.collect.util.CircularBuffer;
import prirono.collect.util.IMapIterator;
import prirono.collect.util.MapCollection;
import prirono.jvm.Diagnostics;

public final class TextUtil extends CaseUtil {

	public static String[] split(String s, char x, boolean retainEmpty) {

		/** Count frames */
        int n = 0;
        int p = 0;
        int m = s.length();
        // The counting loop runs while p <= m, so a trailing separator still yields a final empty
        // piece. For example, "a,,b," gives four pieces with retainEmpty (a, empty, b, empty) and
        // two without it.
        while ( p <= m ) {
            int q = s.indexOf(x,p);
            if ( q < 0 )  q = m;
            if ( retainEmpty || q > p )  n++;
            p = q+1;
       }

        /** Build array of frames */
        String[] b = new String[n];        
        // This second pass repeats the same scan to fill an array sized exactly by the count, so
        // both loops must stay in step.
        n = 0;
        p = 0;
        while ( p <= m ) {
            int q = s.indexOf(x,p);
            if ( q < 0 )  q = m;
            if ( retainEmpty || q > p )  b[n++] = s.substring(p,q);
            p = q+1;
       }            

      return b;
	}


	/**
	 * Replaces every occurrence of the second argument in the first with the third.
 	 */
	public static String replace(String x, String y, String z) {
		int yl = y.length();
  	    int p = 0;
  	    CharArrayBuilder b = new CharArrayBuilder(x.length());
  	    // Stays false until a match is found, so a string that lacks y is returned as the same
  	    // object without copying.
  	    boolean dirty = false;
	    for (;;) {			
	       int pp = x.indexOf(y, p);
	       if ( pp == -1 ) {
	    	   if ( dirty ) {
	    		   b.writeRange(x, p, x.length());
	    		   x = b.toString();
	    	   }
	     	   return x;
	       }
	       b.writeRange(x, p, pp);
	       b.writeString(z);
	       dirty = true;
	       p = pp + yl;
	    }
	}


	public static String join(String[] a, char x) {
		if ( a.length == 0 )  return "";
		if ( a.length == 1 )  return a[0];

		        // The exact output length is one separator per gap plus all element lengths. For
		        // example, {"ab","c"} needs 1+2+1 = 4 chars, giving ab,c.
		        int sum = a.length - 1;
		        for ( int i = 0; i < a.length; i++ )    sum += a[i].length();

		        char[] b = new char[sum];
		        int p = 0;
		        for ( int i = 0;; i++ ) {
		            if ( i == a.length )   break;
		            if ( i != 0 )  {
		            	b[p] = x;
		            	p += 1;
		            }
		            sum = a[i].length();
		            a[i].getChars(0,sum,b,p);
		            p += sum;
		        }
		        return new String(b);
	}

	/**
	 * Guesses the charset of len bytes starting at off; the buffer wraps around at its end.
	 */
	public static String detectCharset(byte[] a, int off, int len) {
		// nextN counts the continuation bytes the current UTF-8 sequence still needs. p wraps to 0
		// past the array end, so the range may run round the buffer.
		int nextN = 0;
		int n = 0;
		int p = off;
		for (;;) {
			if ( n == len )  break;				
			if ( p >= a.length ) {
				p = 0;
			}
            int b = a[p] & 0xff;			// byte
            // Lead ranges: below 0x80 is a single byte, 0x80-0xBF a continuation, 0xC0-0xDF starts
            // two bytes, 0xE0-0xEF three, 0xF0-0xF4 four, and anything higher stops the scan.
            if ( b < 0x80 ) {
            	if ( nextN !=   0 )  break;			// missing continuation
             } else if ( b < 0xc0 ) {
            	if ( nextN ==   0 )  break;			// unexpected continuation
            	nextN -= 1;
     	     } else if ( b < 0xe0 ) {
            	if ( nextN !=   0 )  break;			// missing continuation
            	nextN = 1;
             } else if ( b < 0xf0 ) {
            	if ( nextN !=   0 )  break;			// missing continuation
            	nextN = 2;
              } else if ( b < 0xf5 ) {
            	if ( nextN !=   0 )  break;			// missing continuation
            	nextN = 3;
             } else {
            	break;								// invalid first byte
             }
			 p += 1;
			 n += 1;
		  }
		  // Falls back when the scan stopped early or ended mid-sequence. For example, the lone
		  // byte 0xE9 leaves nextN at 2, and as it lies outside 0x80-0x9F the result is 8859_1.
		  // The pair 0xC3 0xA9 passes and gives UTF8.
		  if ( n != len  ||  nextN != 0 ) {
			for ( int i = 0; i < len; i++ ) {
				if ( off >= a.length ) {
					off = 0;
				}				
				// Bytes 0x80-0x9F are printable only in Cp1252
				if ( a[off] < (byte)0xa0 ) {
					return "Cp1252";
				}
				off += 1;
			}
			return "8859_1";
		 }
		 return "UTF8";
	}

	public static String formatInt(int value, char thousandSeparator) {
		String result = Integer.toString(value);
		// Values of at most three digits skip grouping.
		if ( value > -1000 && value < 1000 ) {
			return result;
		} else {
			return groupDigits(result,thousandSeparator);
		}
	}


    private static String quote(char q, String text, boolean escapeHighChars) {
		CharArrayBuilder b = new CharArrayBuilder();
		b.pushChar(q);
		for ( int i = 0; i < text.length(); i++ ) {
			char ch = text.charAt(i);
			if ( ch == '\t' ) {
				b.writeString("\\t");
				continue;
			} else if ( ch == '\n' ) {
				b.writeString("\\n");
				continue;
			} else if ( ch == '\r' ) {
				b.writeString("\\r");
				continue;
			} else if ( ch == q  ||  ch == '\\' ) {
				b.pushChar('\\').pushChar(ch);
			} else if ( (!escapeHighChars || ch < 0x7F) && isPrintable(ch) ) {
				b.pushChar(ch);
			} else {

				// A printable supplementary code point arriving as a high surrogate is copied
				// whole, and the extra step of i skips its low surrogate.
				if (!escapeHighChars && ch >= 0xD800 && ch < 0xDC00 ) {
					int cp = text.codePointAt(i);
					if ( isPrintable(cp) ) {
						b.appendUnicode(cp);
						i += 1;
						continue;
					}
				}

				b.writeString("\\u");

				for ( int shift = 12; shift >= 0; shift -= 4 ) {
					int v = (ch >> shift) & 0x0F;
					b.pushChar(Character.forDigit(v, 16));
				}
			}
		}
		b.pushChar(q);
		return b.toString();
	}


	public static boolean isPrintable(int codepoint) {
		// Below 161, only 32-126 count as printable, which rejects 0-31 and 127-160.
		if ( codepoint <= 160 ) {
			return codepoint >= 32  && codepoint < 127;
		}
		if ( (codepoint | 0x0f) == 0xFFFF) {
			return false;  // Specials block U+FFF0..U+FFFF
		}
		int type = Character.getType(codepoint);
		// Turns the Character.getType category into a single bit, so one mask test covers a whole
		// set of rejected categories. Any category outside the mask is printable.
		int testBit = 1 << type;
		if ( testBit == 64 ) {
			return codepoint < 0xF000;  // Non-spacing marks
		}else if ( (testBit & 0xDF001) == 0 ){
			return true;
		}
		return false;
	}


	public static String formatCollection(CircularBuffer data, char separator) {
		if ( data == null ) {
			return "(null)";
		}
		CharArrayBuilder b = new CharArrayBuilder();
		b.pushChar('{');
		for ( int i = 0; i < data.size(); i++ ) {
			if ( i != 0 ) {
				b.pushChar(separator);
			}
			b.writeObject(data.get(i));
		}
		b.pushChar('}');
		return b.toString();
	}


    public static String formatArray(Object[] data, int off, int len, char separator) {
		if ( data == null ) {
			return "(null)";
		}
		CharArrayBuilder b = new CharArrayBuilder();
		// off + len must not exceed data.length, since no range check is made.
		int end = off + len;
		b.pushChar('{');
		for ( int i = off; i < end; i++ ) {
			if ( i != off ) {
				b.pushChar(separator);
			}
			b.writeObject(data[i]);
		}
		b.pushChar('}');
		return b.toString();
	}

	public static boolean isAscii(String str) {
		for ( int i = 0; i < str.length(); i++ ) {
			if ( str.charAt(i) > 127 )  {
				return false;
			}
		}
		return true;
	}

	public static String formatBytes(byte[] sequence, int off, int len) {
		if ( sequence == null ) {
			return "(null)";
		}
		CharArrayBuilder b = new CharArrayBuilder(len * 3 + 2);
		int end = off + len;
		b.pushChar('{');
		for ( int i = off; i < end; i++ ) {
			if ( i != off ) {
				b.pushChar(',');
			}
			// Writes hex without zero padding, so 0x0A and 0xFF give {a,ff}. The len*3+2 capacity
			// is only a sizing guess.
			b.writeString(Integer.toHexString(sequence[i] &0xFF));
		}
		b.pushChar('}');
		return b.toString();
	}

    public static String formatMap(MapCollection map, String separator) {
    	IMapIterator iterator = map.mapIterator();
        CharArrayBuilder b = new CharArrayBuilder();
    	while ( iterator.hasNext() ) {
    		Object key = iterator.next();
    		Object value = iterator.currentValue();
    		b.writeObject(key);
    		b.writeChar('=');
    		b.writeObject(value);
    		// Checking hasNext after each pair puts the separator only between entries. The output
    		// gets no braces.
    		if ( iterator.hasNext() ) {
    			b.writeString(separator);
    		}
    	}
    	return b.toString();
	}

	static String groupDigits(String str, char thousandSeparator) {
		CharArrayBuilder b = new CharArrayBuilder(str.length()*4/3+1);
		// The sign is written first and removed, so it does not count toward the digit groups.
		if ( str.startsWith("-")) {
			b.pushChar('-');
			str = str.substring(1);
		}
		int p = 0;
		int len = str.length();
		if ( len > 3 ) {
			// The first group takes one to three digits so the rest split into threes. For
			// example, 1234567 has len 7 and first q 1, giving 1'234'567 with an apostrophe
			// separator.
			int q = (len-1) % 3 + 1;
			boolean first = true;
			while ( q <= len ) {
				if ( !first ) {
					b.pushChar(thousandSeparator);
				}
				first = false;
				b.writeRange(str, p, q);
				p = q;
				q += 3;
			}
		} else {
			b.writeString(str);
		}
		return b.toString();
	}

	public static String formatLong(long value, char thousandSeparator) {
		String result = Long.toString(value);
		if ( value > -1000L && value < 1000L ) {
			return result;
		} else {
			return groupDigits(result,thousandSeparator);
		}
	}


    public static String formatSize(long value) {
		int i = 0;
		while ( value >= 10000  || value <= -10000 ) {
			// Strips factors of 1000 only while the value keeps at least five digits and divides
			// exactly. For example, 12000 becomes 12 k, 5000000 becomes 5'000 k, and 12345 stays
			// 12'345.
			if ( value % 1000 != 0 ) {
				break;
			}
			value /= 1000;
			i += 1;			
		}
		String result = formatLong(value);
		if ( i > 0 ) {
			// Index 0 of the letter string is never read, because i is positive here.
			result += " " + ".kMGTPEZY".charAt(i);
		}
		return result;
	}


	public static String quoteChar(char ch) {
		return quote('\'',String.valueOf(ch),true);
	}

	public static String quoteInt(int data) {
		return formatInt(data,'\'');
	}

	public static String formatArray(Object[] data) {
		return data == null ? "(null)" : formatArray(data,0,data.length);
	}

	public static String formatCollection(CircularBuffer data) {
		return formatCollection(data, ',');
	}

	public static String firstLine(String text) {
		if ( text == null ) {
			return null;
		}
		// Drops everything from the first newline on; a carriage return before it is kept.
		int nl = text.indexOf('\n');
		return nl >= 0  ?  text.substring(0, nl) : text;
	}
	
	public static String formatMap(MapCollection collection, boolean multiline) {
		return formatMap(collection, multiline ? "\n" : ", ");
	}

	public static String capitalize(String key) {
		// An empty key is returned unchanged. Otherwise only the first char is uppercased, and the
		// rest goes through the inherited toLowerCase.
		return key.length() == 0 ? key :
			Character.toUpperCase(key.charAt(0)) + toLowerCase(key.substring(1));
	}

	public static String formatLong(long value) {
		return formatLong(value, '\'');
	}

	public static String formatArray(Object[] data, int off, int len) {
		return formatArray(data,off,len,','); 
	}

	public static String quoteString(String str) {
		return quote('"', str, true);
	}

    public static final String charsetUtf8 = Diagnostics.identity("UTF8");

}
