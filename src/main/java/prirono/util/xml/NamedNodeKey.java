/*
 * Ties a node view to a name so the pair can serve as a content node, reporting the owner's
 * document and the name qualified against that owner.
 */
package prirono.util.xml;

import prirono.util.ContentNode;
import prirono.util.SourceLocation;

public class NamedNodeKey implements ContentNode
{
	final XmlNodeView owner;

	NamedNodeKey(XmlNodeView owner, String name)
	{
		this.owner = owner;
		this.name = name;
	}

	@Override
	public SourceLocation getSource()
	{ return owner.getDocument(); }
	
	@Override
	public String describe()
	{ return XmlNodeView.qualifyName(owner, name); }

	private final String name;
}
