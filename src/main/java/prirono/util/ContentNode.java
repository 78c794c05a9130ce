package prirono.util;

/**
 * Something that can describe itself and tell the source it came from, for messages such as those
 * of OctoException.
 */
public interface ContentNode
{
	String describe();

	SourceLocation getSource();
}
