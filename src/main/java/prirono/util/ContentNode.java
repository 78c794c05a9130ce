package prirono.util;

/**
 * Something that can describe itself and tell the source it came from, for messages such as those
 * of OctoException. The text methods are one description under several names, as are the source
 * methods; implementations define at least one of each group.
 */
public interface ContentNode
{
	default String describe()
	{	return asString();
	}

	default String getText()
	{	return describe();
	}

	default String asString()
	{	return getPath();
	}

	default String getPath()
	{	return getQualifiedName();
	}

	default String getQualifiedName()
	{	return describe();
	}

	default SourceLocation getSource()
	{	return getNamespace();
	}

	default SourceLocation getLogSource()
	{	return getSource();
	}

	default SourceLocation getNamespace()
	{	return getLogSource();
	}
}
