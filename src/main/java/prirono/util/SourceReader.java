package prirono.util;

public abstract class SourceReader implements ContentNode
{
	private final boolean trackNewlines;
	protected CharDecoder input;
	protected char current;
	public SourceLocation source;
	private char lastRaw;

	private int column = -1; // -1 until the first character has been read.
	private char previous = '\ufffe';
    protected SourceReader(SourceLocation source, CharDecoder lexer, boolean trackNewlines) throws OctoException
    {
        this.source = source;
        this.trackNewlines = trackNewlines;
        if(lexer instanceof AutoDetectDecoder)
        	this.input = new ForwardingNode(this, (AutoDetectDecoder)lexer );
        else
        	this.input = lexer;
        advance();
    }

    /* Describes the current position: the last character read, the source and the column. */
    @Override
    public final String describe()
    {	if(column < 0)
    		return "at start of " + this.source.describe();
    	CharArrayBuilder sb = new CharArrayBuilder();
    	// The current char is 0 only between clearing and reading inside advance.
    	if( current != (char)0 )
    	{	sb.writeString( previous == (char)0xfffe? "<EOF>" : TextUtil.quoteChar( previous ) );
    		sb.writeString( " at " );
    	}
    	sb.writeString( source.describe() );
    	sb.pushChar( ':' ).appendInt( column );
    	return sb.toString();
    }

    /* Reads the next character, updating the source line and column, and returns the
	 * previous current character.  At the end of the input the current character becomes 0xfffe.
	 */
	public final char advance() throws OctoException
	{		if( current == (char)0xfffe)
		{	previous = current;
			return current;
		}
		// A new line starts after a lone CR or any LF, so CRLF counts once.
		if((previous == '\r' && current != '\n') || previous == '\n')
		{	if(source != null)
				source=source.next();
			this.column = 1;
		} else
			++this.column;
		previous = current;
		current = 0;
		if(input.isAtEnd())
		{	current = (char)0xfffe; // ie 'end of input'
			return previous;
		}			
		try 
		{	char fresh=input.readChar();
			if(trackNewlines)
			{	if(fresh=='\n'&&lastRaw=='\r') 
					fresh=input.readChar();
				lastRaw=fresh;
				if(fresh=='\r') fresh='\n';
			}
			current = fresh;
			return previous;
		}
		catch (EndOfDataException e)
		{	current = (char)0xfffe; // ie 'end of input'
			return previous;
    	}
		catch (OctoException oex)
		{	if((previous == '\r' && current != '\n') || previous == '\n')
			{	if(source != null)
					source=source.next();
				this.column = 1;
			} else
				++this.column;
			oex.withContext(this);
			throw oex;
		}
	}

	@Override
    public final SourceLocation getSource()
    {
    	return source;
    }
	
}
