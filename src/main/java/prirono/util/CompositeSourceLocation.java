/*
 * Chains two source locations, describing them as "first -> second" and taking the file from the
 * second, falling back to the first.
 */
package prirono.util;

import java.io.File;

public final class CompositeSourceLocation extends SourceLocation
{
	public final SourceLocation first;
	public final SourceLocation second;

	public CompositeSourceLocation(SourceLocation head, SourceLocation source)
	{	first = head;
		second = source;
	}

	/**
	 * Skips the wrapper when either side is null, so append(null, x) returns x itself.
	 */
	public static SourceLocation append(SourceLocation head, SourceLocation extra)
	{	if(head == null)
			return extra;
		if(extra == null)
			return head;
		return new CompositeSourceLocation(head, extra);
	}

	@Override
	public String describe()
	{	return first.describe() + " -> " + second.describe();
	}

	@Override
	public File toFile()
	{	File retval = second.toFile();
		return retval == null? first.toFile(): retval;
	}
	
}
