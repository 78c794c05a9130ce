package prirono.util.xml;

import prirono.collect.util.DoublyLinkedList;
import prirono.collect.util.HashMap;
import prirono.collect.util.ICollection;
import prirono.collect.util.IMapIterator;
import prirono.collect.util.MapCollection;
import prirono.collect.util.MutableMap;
import prirono.collect.util.ObjectList;
import prirono.util.CharArrayBuilder;
import prirono.util.SourceLocation;

/**
 * An XML element: a name, attributes with String values and a list of child nodes (elements and
 * text nodes), as built by XmlParser and written by XmlWriter.
 */
public class XmlNode extends XmlNodeView implements XmlNodeRef
{
	public XmlNode(String name)
	{ this(name, new HashMap(), null, null); }

	public XmlNode(String name, MutableMap attributes)
	{ this(name, attributes, null, null); }

	public XmlNode(String name, MutableMap attributes, ObjectList children)
	{ this(name, attributes, children, null); }

	public XmlNode(String name, MutableMap attributes, SourceLocation location)
	{ this(name, attributes, null, location); }

	/**
	 * Takes over the given map and list, which must hold String values and XmlNodeView children;
	 * null children means none.
	 */
	public XmlNode(String name, MutableMap attributes, ObjectList children, SourceLocation location)
	{
		// Interning makes equal names share one String, as getName promises; a null name throws
		// here.
		this.name = name.intern();
		// The map is kept, not copied, so later changes to it show in this node.
		this.attributes = attributes;
		// Null children becomes a fresh empty list, so addChild always has a list to add to.
		this.children = children != null ? children : new DoublyLinkedList();
		this.location = location;
	}

	@Override
	public String getName()
	{ return name; }

	public String name()
	{ return name; }

	/** Always null: an element has no text of its own; its text is in XmlTextNode children. */
	@Override
	public String getValue()
	{ return null; }

	@Override
	public ICollection getChildren()
	{ return children; }

	public ObjectList children()
	{ return children; }

	public void addChild(XmlNodeView child)
	{ children.add(child); }

	/** Copies every entry of the map as an attribute; keys and values must be Strings. */
	public void addAttributes(MapCollection map)
	{
		for (IMapIterator i = map.mapIterator(); i.hasNext();)
		{
			String attributeName = (String) i.next();
			// Goes through setAttribute, so a null value removes the entry and names are interned.
			setAttribute(attributeName, (String) i.currentValue());
		}
	}

	@Override
	public MapCollection getAttributes()
	{ return attributes; }

	public MutableMap attributes()
	{ return attributes; }

	@Override
	public IMapIterator getAttributeIterator()
	{ return attributes.mapIterator(); }

	@Override
	public String getAttributeOr(String attributeName, String defaultValue)
	{
		Object value = attributes.get(attributeName);
		// A missing attribute and a stored null both give defaultValue.
		return value != null ? (String) value : defaultValue;
	}

	@Override
	public boolean hasAttribute(String attributeName)
	{ return attributes.containsKey(attributeName); }

	/** Sets the attribute, or removes it when value is null; returns this node. */
	public XmlNode setAttribute(String attributeName, String value)
	{
		// A null value removes the entry, so this method never stores null.
		if (value == null)
			attributes.remove(attributeName);
		else
			attributes.put(attributeName.intern(), value);
		return this;
	}

	public XmlNode setAttr(String attributeName, String value)
	{ return setAttribute(attributeName, value); }

	@Override
	public SourceLocation getDocument()
	{ return location; }

	@Override
	public void setPreserveSpace(boolean preserveSpace)
	{ setAttribute("xml:space", preserveSpace ? "preserve" : "default"); }

	/**
	 * Writes this element as XML text, formatted by XmlWriter flags: 0 gives indented text, 2 one
	 * line as sent in packets.
	 */
	public String toPacket(int flags)
	{
		CharArrayBuilder sink = new CharArrayBuilder();
		new XmlWriter(sink, flags).write(this);
		return sink.toString();
	}

	/** The indented XML text, as toString. */
	public String toXmlString()
	{ return toString(); }

	/** A node stands for itself. */
	@Override
	public XmlNode toXmlNode()
	{ return this; }

	private final String name;
	/**
	 * The references are final, but the map and list are still changed in place.
	 */
	private final MutableMap attributes;
	private final ObjectList children;
	private final SourceLocation location;
}
