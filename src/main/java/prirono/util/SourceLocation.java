package prirono.util;

import java.io.File;

/**
 * Keeps track of a source.  A source can be associated with an error to allow that
 * error to be easier reached.
 * 
 */
public abstract class SourceLocation implements ContentNode
{
	@Override
	public final String toString()
	{	return describe();
	}

	/* Returns the file behind this location, or null. */
	public File toFile()
	{	return null;
	}
	
	@Override
	public final SourceLocation getSource()
	{	return this;
	}

	public SourceLocation advanceBy(int offset)
	{	return this;
	}

	public SourceLocation next()
	{	return advanceBy( 1 );
	}
}
