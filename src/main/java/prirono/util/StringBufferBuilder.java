/*
 * Sends every write to a public StringBuffer, relying on its append overloads to format numbers
 * and objects, so the text stays reachable through the field or toString.
 */
package prirono.util;

/** A text sink backed by a StringBuffer.
 */
public final class StringBufferBuilder extends TextSink implements TextSource
{
	public final StringBuffer buffer = new StringBuffer();
	
    @Override
	public TextSink writeChar(char c)
    {	buffer.append( c );
    	return this;
	}

	@Override
    public TextSink writeInt(int value)
    {	buffer.append( value );
    	return this;
	}

	@Override
    public TextSink writeLong(long value)
    {	buffer.append( value );
    	return this;
	}

    @Override
    protected TextSink writeRaw(String s)
	{	buffer.append(s);
		return this;
	}

	/**
	 * appendCodePoint stores a code point above 0xffff as a surrogate pair.
	 */
	@Override
	public TextSink writeCodePoint(int codePoint)
	{	buffer.appendCodePoint( codePoint );
		return this;
	}

	@Override
	public TextSink writeString(String s)
	{	buffer.append( s );
		return this;
	}

	/**
	 * Copies through a String, so the target receives a single snapshot of the buffer.
	 */
	@Override
	public TextSink writeTo(TextSink target)
	{	return target.writeString( buffer.toString() );
	}
	
	@Override
	public String toString()
	{	return buffer.toString();
	}

	@Override
	public TextSink writeObject(Object value)
	{	buffer.append( value );
		return this;
	}
    
	
}
