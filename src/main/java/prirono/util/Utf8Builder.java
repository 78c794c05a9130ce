/*
 * Encodes written text as UTF-8 bytes into an OctoBuffer, which also serves reads through fetch
 * and supplies capacity and the toString text.
 */
package prirono.util;

public final class Utf8Builder extends TextSink implements BaseSource
{
	public final OctoBuffer sink;
	/**
	 * Picks one to four bytes by range; 0xE9 becomes 0xC3 0xA9, the lead byte carrying the top
	 * bits and each continuation byte six bits under 0x80.
	 */
	public static void writeUtf8Char(OctoBuffer uni, int i)
	{ if(i <= 0x7f)
	        uni.writeByte(i);
		else {
		    if(i <= 0x7ff)
		        uni.writeByte((i >> (6)) + 0xc0);
		    else {
	            if(i <= 0xffff)
	                uni.writeByte((i >> (12)) + 0xe0);
	            else {
	                uni.writeByte((i >> (18)) + 0xf0);
	                uni.writeByte((i >> (12)) & (0x3f) | 0x80);
	            }
	            uni.writeByte((i >> (6)) & (0x3f) | 0x80);
		    }
            uni.writeByte(i & (0x3f) | 0x80);
        }
	}
	public Utf8Builder(OctoBuffer sink)
	{	this.sink = sink;
	}

	@Override
    public int fetch(Reader reader)
	{
		return sink.fetch(reader);
	}

	@Override
    public TextSink writeCodePoint(int codePoint)
	{	writeUtf8Char( this.sink, codePoint);
		return this;
	}
	
	@Override
	protected TextSink writeRaw(String s)
	{	sink.writeString(s);
		return this;
	}

	@Override
	protected void ensureCapacity(int extraCapacity)
	{	sink.ensureCapacity(extraCapacity);
	}
	
	/**
	 * ASCII goes out as one byte; other chars take two or three bytes.
	 */
	@Override
	public TextSink writeChar(char c)

	{	if(c < 128)
		    sink.writeByte(c);
		else
			writeUtf8Char(sink, c);
		return this;
	}

	@Override
	public String toString()
	{	return sink.toText();
	}
	
}
