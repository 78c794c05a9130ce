package prirono.util;

/**
 * Interprets a string as an int or a long.
 * Supports an optional minus sign, a 0x prefix for hex, apostrophes between
 * digit groups, a decimal point, and the suffixes K, k, M, G, T, P, E, Z, Y
 * (powers of 1000, or powers of 1024 when followed by 'i').
 */

public final class NumberParser {

    final boolean negative;
    final int radix;
    final int limit;
    final int scale;
    final String digits;

	public static int parseInt(String text) throws OctoException {

        NumberParser p = new NumberParser(text, false);

        return p.scaledInt();
    }

    public static long parseLong(String text) throws OctoException {

        NumberParser p = new NumberParser(text, false);

        return p.scaledLong(1);
    }

    private NumberParser(String text, boolean trustRadix) throws OctoException {
        if (text ==  null)  throw new OctoException("null string");
        text = text.trim();
        negative = text.startsWith("-");
        if (negative)  text = text.substring(1).trim();
		boolean graded = text.indexOf('\'') >= 0;		// Apostrophe digit grouping present

        /** Determine numeric base and scaling factor. */
	    int dot = -1;
	    // period is the spacing of apostrophes counted with the apostrophe itself: 4 for decimal
	    // groups of three, 5 for hex groups of four, 256 where grouping is not allowed.
	    int period = 4;
		if ( text.startsWith("0x") || text.startsWith("0X") ) {	// Hex
		    radix = 16;
		    // Limit is the largest value before the next multiply would overflow 32 bits; hex may
		    // fill the sign bit.
		    limit = 0x10000000;
			text = text.substring(2);
		    scale = 0;
			period = 5;
	    } else if ( trustRadix  &&  text.startsWith("0") ) {	// Ambiguous octal
			radix = 8;
		    limit = 0x20000000;
            scale = 0;
            period = 256;
		} else {
		    radix = 10;
            // The decimal limit 0x19999999 is one tenth of 2^32 rounded down, so value * 10 + digit
            // stays in 32 unsigned bits.
            limit = 0x19999999;
		    int length = text.length();
			if ( length == 0 ) throw new OctoException("Empty string");

            /**
             * Determine scaling factor from the suffix and the decimal point. 
	         */
			if ( length == 1  ||  trustRadix ) {
				scale = 0;
			} else {
			    char lastCh = text.charAt(length-1);
				if ( lastCh == 'i'  &&  length >= 3 ) {			// Binary suffix such as Ki
		            // Binary scale is 100 plus the power of two; "Ki" gives 110 and "Mi" gives
		            // 120. 100 means no known letter, and the text is then left as is.
		            scale = 10 * suffixFactor(text.charAt(length-2)) + 100;
					if ( scale != 100 ) {
						text = text.substring(0, length-2).trim();
						period = 4;
					}
				} else {
		            // Decimal scale is three times the power of 1000; "1.5k" gives 3 - 1 = 2, so
		            // 15 * 100 = 1500.
		            int factor = 3*suffixFactor(lastCh);
					if ( factor != 0 ) {
						text = text.substring(0, length-1).trim();
					}
                    dot = text.indexOf('.');
					if ( dot >= 0 ) {
						String after = text.substring(dot+1);
                        for ( int i = 0; i < after.length(); i++ ) {
							if ( Character.isDigit(after.charAt(i)) ) {
					            factor -= 1;  // One power of 10 less per fraction digit
							}
						}
						// The decimal point becomes an apostrophe, so the grouping check and digit
						// loops treat it as a separator.
						text = text.substring(0, dot) + "'" + after;
				    }
					scale = factor;
		         }
		     }
		}

		if ( trustRadix  ||  !graded ) {
			period = 256;
		}
		/* Validate that the grouping is correct */
		int length = text.length();
		// Grouping is counted back from the decimal point, so fractional digits are checked as
		// groups after it.
		int totalLength = dot < 0 ? length : dot;
	    for ( int i = 1; i < length; i++ ) {
			// Every position must be an apostrophe exactly when its distance from the end is a
			// multiple of period; with period 256 no apostrophe is accepted.
			boolean wantsPeriod = ((totalLength - i) % period) == 0;
			boolean isPeriod = text.charAt(i) == '\'';
			if ( wantsPeriod != isPeriod) {
				throw new OctoException("Missing or misplaced apostrophe");
			}
		}
		digits = text;
    }

    /** Maps a suffix letter to its power of 1000; 'K' and 'k' both give 1. */
	private static int suffixFactor(char c) {
		// Indices are K, k, M, G ...; both K and k must mean 1, so index 0 is raised to 1 and k
		// yields 1 as well.
		int result = "KkMGTPEZY".indexOf(c);
		if ( result < 0 )       result = 0;		// No suffix
		else if ( result == 0 )  result = 1;
		return result;
	}

    /** Calculates the scaled value multiplied by adjust. */
    long scaledLong(long adjust) throws OctoException {
		long base = 0;
	    // Decimal uses a 64-bit tenth bound; hex and octal widen the int limit by 32 bits.
	    long limit = radix == 10 ?  0x1999999999999999L  :  (((long)this.limit) << 32);
	    for ( int i = 0; i < digits.length(); i++ ) {
	        char ch = digits.charAt(i);
	        if ( ch == '\'' )  continue;		// Disregard apostrophes
	        int v = Character.digit(ch, radix);  // Will convert uppercase to 10-36
	        if ( v < 0 )  throw new OctoException("'"+ch+"' is not a valid digit");
	        if ( base < 0  ||  base >= limit ) throw new OctoException("Value is too large for a long");
	        base = base * radix + v;
	    }

		long value = base;
	    if ( scale >= 100 ) {
		    int n = scale - 100;
			if ( n <= 63 ) {							// Make sure no long overflow results
				value <<= n;  // Binary scaling
				// Shifting back must give base, otherwise bits were lost.
				if ( base != value >>> n ) throw new OctoException("Scaled value is too large for a long");
			} else {
				throw new OctoException("Binary suffix too large for a long");
			}
		} else if ( scale > 0 ) {
	        for ( int i = 0; i < scale; i++ ) {
				// Bound on the value before multiplying by ten.
				if ( value < 0  ||  value > 1317624576693539401L ) throw new OctoException("Scaled value is too large for a long");
		        value = value * 10;
			}
		} else if ( scale < 0 ) {				// Divides by a power of 10, taken from adjust where possible
			for ( int i = 0;  i > scale;  i-- ) {
				// Dividing adjust first, for example 1.5k * 1000, keeps fraction digits the plain
				// division would drop.
				if ( adjust != 1  &&  (adjust %10) == 0 )  adjust = adjust / 10;
				else  value = (value >>> 1) / 5;  // Unsigned, as the digits may fill the sign bit
			}
		}
        // Zero skips the product check, which would otherwise divide by zero.
        if ( value != 0 ) {
			if ( adjust != 1 ) {
				long product = value * adjust;
				if ( product / value != adjust ) throw new OctoException("Scaled value is too large for a long");
				value = product;
			}
			if ( negative ) {
		        value = -value;
		        // A value still positive after negation was the long minimum, not a valid
		        // negation.
		        if ( value > 0 ) throw new OctoException("Too negative to fit in a long");
			} else if ( value < 0  &&  radix == 10 ) {    // Hex and octal may use the sign bit
				throw new OctoException("Too large to fit in a signed long");
			}
		 }
		 return value;
	 }

	 int scaledInt() throws OctoException {
		int value = 0;
        for ( int i = 0; i < digits.length(); i++ ) {
	        char ch = digits.charAt(i);
	        if ( ch == '\'' )  continue;		// Disregard apostrophes
	        int v = Character.digit(ch, radix);  // Will convert uppercase to 10-36
	        if ( v < 0 ) throw new OctoException("'"+ch+"' is not a valid digit");
  	        if ( value < 0  ||  value >= limit )  throw new OctoException("Value is too large for an int");
	        value = value * radix + v;
		}
						            
	    if ( scale >= 100 ) {
		   int n = scale - 100;
		   if ( n <= 31 ) {								// Verify against overflow in binary scaling
			   int shifted = value << n;
			   if ( value != shifted >>> n ) throw new OctoException("Scaled value is too large for an int");
			   value = shifted;
		    } else {
			  throw new OctoException("Binary suffix too large for an int");
		    }
		} else if ( scale > 0 ) {
			for ( int i = 0; i < scale; i++ ) {
                // Decimal scaling
                if ( value < 0  ||  value > 306783378 ) throw new OctoException("Scaled value is too large for an int");
	            value = value * 10;
			}
		} else if ( scale < 0 ) {
			for ( int i = 0; i > scale; i-- ) {						//  Divides by a power of 10
		       value = (value >>> 1) / 5;  // Unsigned, as the digits may fill the sign bit
   	        }
		}
		if ( negative ) {
			value = -value;
			// A value still positive after negation means the magnitude did not fit in an int.
			if ( value > 0  ) throw new OctoException("Too negative to fit in an int");
		} else if ( value < 0  &&  radix == 10 ) {      	// Hex and octal may use the sign bit
            throw new OctoException("Too large to fit in a signed int");
		}
		return value;
	}


}
