/*
 * Collects text in a growable char array with a separate length counter, so only the front length
 * chars are content and the rest is spare capacity. Write paths grow the array through
 * ensureCapacity before copying into it. Numbers are formatted straight into the array by
 * appendInt, writeLong and appendDigits without building temporary strings. The TextSink overrides
 * route to the same append methods, and writeTo hands the used range to another sink in one call.
 */
package prirono.util;

import java.util.NoSuchElementException;

/** A growable char array that serves as a fast text sink. */
public final class CharArrayBuilder extends TextSink implements TextSource
{
	/**
	 * Backing store whose length is the capacity; growing replaces it with a larger copy.
	 */
	private char[] chars;
	private int length;

	/** Inserts the content of s after every occurrence of oldChar. */
	public CharArrayBuilder replaceCharWith(char oldChar, CharArrayBuilder s)
	{	int source;
		int targetLength = s.length();
		if (targetLength == 0)
			return this;
		int occurrences = 0;
		// Counting first lets the array grow once by the exact amount needed.
		for (source = 0; source < length; source++)
			if (chars[source] == (oldChar))
				occurrences++;
		if (occurrences == 0)
			return this;
		// Expand to the required size
		int extra = targetLength * occurrences;
		ensureCapacity(extra);
		int target = length + extra - 1;
		// Walks backwards so shifted text never overwrites chars not yet read; for "a,b" with ','
		// and "xy", 'b' lands at 4, ",xy" fills 1 to 3 and 'a' stays at 0, giving "a,xyb".
		for (source = length - 1; source >= 0; source--)
		{
			char c = chars[source];
			if(c == oldChar)
			{	int begin = target - targetLength ;
				for (int ch = 0; ch < targetLength; ch++)
					chars[ begin + ch + 1 ] = s.chars[ch];
				chars[begin] = (oldChar);
				target = begin - 1;
			}
			else
				chars[target--] = c;
		}
		length += extra;
		return this;
	}

	@Override
	public String toString()
	{
		return new String( chars, 0, length );
	}

	public char lastChar()
	{
		if(length == 0)
			throw new NoSuchElementException();
		return chars[length-1];
	}

	public void setCharAt(int index, char value)
	{
		if(index >= length)
			throw new IndexOutOfBoundsException();
		chars[index] = value;
	}

	public int length()
	{
		return length;
	}

	public CharArrayBuilder()
	{
		this( 16 );
	}

	public CharArrayBuilder( int size )
	{
		chars = new char[ size ];
		length = 0;
	}

	public CharArrayBuilder( String string )
	{	if(string == null)
			string = "(null)";
		chars = new char[ string.length() ];
		writeString( string );
	}

	/**
	 * Shrinking only lowers the counter; growing fills the new slots with char 0.
	 */
	public void setLength( int newLength )
	{
		if( newLength <= length)
			length = newLength;
		else
		{
			ensureCapacity(newLength - length);
			while(length < newLength)
				chars[length++] = 0;
		}
	}

	public CharArrayBuilder drop( int chop )
	{	if(chop < 0)
			throw new IllegalArgumentException();
		// Dropping more than the length empties the builder rather than failing.
		if(chop >= length)
			length = 0;
		else
			length -= chop;
		return this;
	}

	/**
	 * Removes chars at or below space from the end, then from the front, leaving everything before
	 * start untouched.
	 */
	public CharArrayBuilder trimFrom( int start )
	{	while(length > start && chars[length-1] <= ' ')
			length--;
		// The trailing pass stopped on a char above space, so the leading scan cannot run past
		// length.
		if(length > start)
		{	int first = start;
			for(; chars[first] <= (' '); first++);
			// Shifts the remaining text left over the leading blanks.
			if(first > start)
			{	System.arraycopy( chars, first, chars, start, length - first );
				length -= first - start;
			}
		}
		return this;
	}

	public boolean isEmpty()
	{
		return length == 0;
	}
	
	/** Clears the contents so the builder can be reused. */
	public void clear()
	{	setLength( 0 );
	}

	public CharArrayBuilder trim()
	{
		return trimFrom( 0 );
	}

	public CharArrayBuilder appendString(String str)
	{	int count = str.length();		ensureCapacity( count );
		str.getChars( 0, count, chars, length );
		length += count;
		return this;
	}

	public TextSink appendBuilder(CharArrayBuilder sb)
	{	if(sb == null)
			return writeString( "(null)" );
		ensureCapacity( sb.length() );
		System.arraycopy( sb.chars, 0, chars, length, sb.length());
		length += sb.length();
		return this;
	}

	public CharArrayBuilder pushChar( char value )
	{	if(chars.length < length + 1)
			ensureCapacity( 1 );
		chars[length++] = value;
		return this;
	}

	/**
	 * The parameter shadows the field, so the target array is reached as this.chars.
	 */
	@Override
    public TextSink writeChars(char[] chars, int offset, int count)
	{	if(this.chars.length < length + count)
			ensureCapacity( count );
		System.arraycopy( chars, offset, this.chars, length, count );
		length += count;
		return this;
	}

	@Override
    public TextSink writeInt(int value)
	{
		return appendInt( value );
	}

	@Override
    public TextSink writeCodePoint(int codePoint)
	{
		return appendUnicode( codePoint );
	}

	@Override
    public TextSink writeChar(char c)
	{
		return pushChar( c );
	}

	@Override
    public TextSink writeRepeated(char c, int count)
	{	ensureCapacity(count);
		for(int where = 0; where < count; where++)
			chars[length++] = c;
		return this;
	}

	/** Appends the characters of s from start up to end, clipped to the string's length. */
	@Override
	public TextSink writeRange(String s, int start, int end)
	{	if(start <= end)
		{	if(s.length() < end)
				end = s.length();
			int count = end - start;
			ensureCapacity( count );
			s.getChars( start, end, chars, length );
			length += count;
		}
		return this;
	}

	@Override
	public TextSink writeRaw(String s)
	{
		return appendString( s );
	}

	@Override
	public TextSink writeTo(TextSink target)
	{
		target.writeChars( chars, 0, length );
		return target;
	}

	public CharArrayBuilder appendUnicode(int codePoint)
	{	int offset = codePoint - 0x10000;
		if(offset < 0)
			pushChar( (char) offset );
		else
		{	pushChar( ( (char) (0xd800 + (offset >> 10)) ) );
			pushChar( ( (char) (0xdc00 + (offset & 0x3ff)) ) );
		}
		return this;
	}

	public CharArrayBuilder appendInt(int value)
	{	ensureCapacity( 11 ); // 11 is the maximum length for an int.
		if(value < 0)
		{	if(value == Integer.MIN_VALUE)
				return appendString("-2147483648");
			value = -value;
			chars[length++] = '-';
		}
		/* To negate ints is usually easy, but MIN_INT cannot handle it.  So we handle
		   that separately and treat all other integers as positive.  Their sign has been
		   dealt with. */
		if(value ==  Integer.MAX_VALUE)
			return appendString("2147483647");
		if(value < 100000) // Small number, 5 or fewer digits.
			appendDigits(false, value );
		else
		{
			// Larger values split at five digits: 1234567 gives hi 12, written unpadded, then
			// 34567 padded to five.
			int hi =  value / 100000;
			appendDigits(false, hi);
			appendDigits(true, value - hi*100000);
		}
		return this;
	}

	/* Writes up to five digits, zero padded to five when forcePad is set.  Assumes there is enough room. */
	private void appendDigits(boolean forcePad, int positive)
	{	int end = length + 5;				
		// Without padding the end shrinks to the digit count, so 42 gives end = length + 2.
		if(! forcePad && positive < 10000)
			if(positive < 100)
				if(positive < 10)
					end -= 4;
				else
					end -= 3;
			else if(positive < 1000)
				end -= 2;
			else
				end -= 1;
	
		int cursor = end;
		// The multiply-and-shift divides by ten for the five-digit range used here: 1234 gives 617
		// * 52429 >>> 18 = 123; the unsigned shift keeps the large product from reading as
		// negative.
		while(positive >= 10)
		{	int later =	(((positive >>> 1)*52429) >>> 18); // positive / 10
			chars[--cursor] = ( (char) (48 + (positive - (later * 10))) );
			positive = later;
		}
		chars[--cursor] = ( (char) (48 + positive) );
		// When padding, the slots before the digits become '0', so 42 padded gives "00042".
		while(cursor > length)
			chars[--cursor] = '0';
		length = end;
	}

	@Override
	public TextSink writeLong(long value)
	{	// Fast path for values that fit an int.
		if( value == (int)value )
			return appendInt( ( (int) value) );
		
		ensureCapacity( 20 );  // 20 is the maximum length for a long.
		boolean wrote = false;
		if(value < 0)
		{	
			if(value == Long.MIN_VALUE)
				return appendString("-9223372036854775808");
			value = -value;
			chars[length++] = '-';
		}
		if(value ==  Long.MAX_VALUE)
			return writeString("9223372036854775807");
						
		// Values of ten or more digits write their leading part first: 12345678901234 gives high
		// 1234, then the low ten digits as "56789" and "01234".
		if(value >= 10000000000L)
		{	int high = (int)(value/10000000000L);
			if(high < 100000)
				appendDigits(false, high);
			else
			{	int hi =  high/100000;
				appendDigits(false, hi);
				appendDigits(true, high - hi*100000);
			}
			value -= (long)high*10000000000L;
			wrote=true;
		}
        int hi = (int)(value/100000);
		// This group is padded only after a leading part, so 3000000000 yields "30000" then
		// "00000".
		appendDigits(wrote, hi );
		appendDigits(true, (int)value - hi*100000);
		return this;
	}
	
	public CharArrayBuilder insertBuilder(int at, CharArrayBuilder content)
	{	int count = content.length;
		if(count != 0)
		{	ensureCapacity(count);
			// Moves the tail right by count to open a gap at the insert position, then copies the
			// content into it.
			System.arraycopy( chars, at, chars, at + count, length - at );
			System.arraycopy( content.chars, 0, chars, at, count );
			length += count;
		}
		return this;
	}

	@Override
	protected void ensureCapacity(int extraCapacity)
	{	int capacity = chars.length;
		if(capacity < length + extraCapacity)
		{	char[] newchars = new char[ Math.max( capacity * 3 / 2, length + extraCapacity + 1) ];
		    System.arraycopy( chars, 0, newchars, 0, length );
		    chars = newchars;
		}
	}
}
