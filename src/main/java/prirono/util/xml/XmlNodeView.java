package prirono.util.xml;

import prirono.collect.util.DoublyLinkedList;
import prirono.collect.util.ICollection;
import prirono.collect.util.IIterator;
import prirono.collect.util.IMapIterator;
import prirono.collect.util.MapCollection;
import prirono.util.CharArrayBuilder;
import prirono.util.ContentNode;
import prirono.util.OctoException;
import prirono.util.SourceLocation;

/**
 * Read access to a node of an XML tree: an element (XmlNode) or a text node (XmlTextNode).
 */
public abstract class XmlNodeView implements XmlElement, ContentNode
{
	/** The tag name of an element, "#text" or "#cdata-section" for text. Names are interned. */
	public abstract String getName();

	/** The text of a text node; null for an element. */
	public abstract String getValue();

	/** The child nodes in document order. */
	public abstract ICollection getChildren();

	/** Maps attribute names to their String values. */
	public abstract MapCollection getAttributes();

	public abstract IMapIterator getAttributeIterator();

	@Override
	public abstract String getAttributeOr(String name, String defaultValue);

	@Override
	public abstract boolean hasAttribute(String name);

	/** Where the node was read from, or null for a node built in code. */
	public abstract SourceLocation getDocument();

	/** Marks whether white space in this node's text is significant (xml:space). */
	public abstract void setPreserveSpace(boolean preserveSpace);

	/**
	 * Counts text nodes as well as elements.
	 */
	public int getChildCount()
	{ return getChildren().size(); }

	/**
	 * All attribute getters below read through getAttributeOr, so subclasses only define that.
	 */
	@Override
	public String getAttribute(String name)
	{ return getAttributeOr(name, null); }

	public String getAttribute(String name, String defaultValue)
	{ return getAttributeOr(name, defaultValue); }

	public String getAttr(String name)
	{ return getAttributeOr(name, null); }

	public String getAttr(String name, String defaultValue)
	{ return getAttributeOr(name, defaultValue); }

	public String getAttributeValue(String name)
	{ return getAttributeOr(name, null); }

	/** The children with the given name, in document order. */
	public DoublyLinkedList children(String childName)
	{
		DoublyLinkedList result = new DoublyLinkedList();
		for (IIterator i = getChildren().iterator(); i.hasNext();)
		{
			// The cast throws if a child is not an XmlNodeView.
			XmlNodeView child = (XmlNodeView) i.next();
			// Compared with equals, so the argument need not be interned; "#text" selects the text
			// nodes.
			if (child.getName().equals(childName))
				result.add(child);
		}
		return result;
	}

	public DoublyLinkedList childrenNamed(String childName)
	{ return children(childName); }

	/** The first child with the given name, or defaultChild if there is none. */
	public XmlNodeView child(String childName, XmlNodeView defaultChild)
	{
		for (IIterator i = getChildren().iterator(); i.hasNext();)
		{
			XmlNodeView child = (XmlNodeView) i.next();
			if (child.getName().equals(childName))
				return child;
		}
		// Only the first match counts; later children with the same name are ignored.
		return defaultChild;
	}

	public XmlNodeView getChild(String childName, XmlNodeView defaultChild)
	{ return child(childName, defaultChild); }

	/**
	 * True if any child, element or text, has the name.
	 */
	public boolean hasChild(String childName)
	{ return child(childName, null) != null; }

	/** Throws unless this element has the given name. */
	public void requireName(String expected) throws OctoException
	{
		if (!getName().equals(expected))
			throw new OctoException(getDocument(), "Expected <" + expected + ">, not <" + getName() + ">");
	}

	@Override
	public ContentNode getAttributeNode(String name)
	{ return new NamedNodeKey(this, name); }

	@Override
	public IMapIterator attributeNames()
	{ return getAttributeIterator(); }

	/** Names an attribute of a node as "element@attribute". */
	static String qualifyName(XmlNodeView node, String attributeName)
	{ return node.getName() + "@" + attributeName; }

	/** Describes the node for messages: where it was read, if known, and its name. */
	@Override
	public String describe()
	{
		SourceLocation where = getDocument();
		// A node built in code has no location and is described as just "<stream>".
		return where != null ? where.describe() + ": <" + getName() + ">" : "<" + getName() + ">";
	}

	@Override
	public SourceLocation getSource()
	{ return getDocument(); }

	/** Writes the node as indented XML. */
	@Override
	public String toString()
	{
		CharArrayBuilder sink = new CharArrayBuilder();
		// The writer without flags gives the indented form; toPacket passes flags for other
		// layouts.
		new XmlWriter(sink).write(this);
		return sink.toString();
	}
}
