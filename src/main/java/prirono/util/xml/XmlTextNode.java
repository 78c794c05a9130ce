/*
 * Models a text node as a leaf: every attribute and child query answers empty, the value is the
 * stored text, and the document is the stored location.
 */
package prirono.util.xml;

import prirono.collect.util.CircularBuffer;
import prirono.collect.util.ICollection;
import prirono.collect.util.IMapIterator;
import prirono.collect.util.MapCollection;
import prirono.util.SourceLocation;

/**
 * A text node: no attributes, no children, only its text.
 */
public class XmlTextNode extends XmlNodeView
{
	/**
	 * Both arguments are stored as given with no check, so a null text becomes a null value.
	 */
	public XmlTextNode(SourceLocation location, String text)
	{
		this.location = location;
		this.text = text;
	}

	@Override
	public String getName()
	{ return "#text"; }

	@Override
	public String getValue()
	{ return text; }

	@Override
	public ICollection getChildren()
	{ return new CircularBuffer(0); }

	@Override
	public MapCollection getAttributes()
	{ return MapCollection.EMPTY; }

	@Override
	public IMapIterator getAttributeIterator()
	{ return MapCollection.EMPTY.mapIterator(); }

	/**
	 * The fallback is returned for every name, since a text node holds no attributes.
	 */
	@Override
	public String getAttributeOr(String name, String defaultValue)
	{ return defaultValue; }

	@Override
	public boolean hasAttribute(String name)
	{ return false; }

	/**
	 * Returns the location passed to the constructor.
	 */
	@Override
	public SourceLocation getDocument()
	{ return location; }

	/** Text is always kept exactly as read, so there is nothing to mark. */
	@Override
	public void setPreserveSpace(boolean preserveSpace)
	{ }

	private final SourceLocation location;
	private final String text;
}
