package prirono.util.xml;

import prirono.collect.util.IMapIterator;
import prirono.util.ContentNode;

/**
 * Attribute access of an XML element.
 */
public interface XmlElement
{
	/** Returns the attribute value, or null if the attribute is missing. */
	String getAttribute(String name);

	/**
	 * Returns defaultValue when the attribute is missing; getAttribute is this call with null.
	 */
	String getAttributeOr(String name, String defaultValue);

	boolean hasAttribute(String name);

	/** Names the attribute for error messages. */
	ContentNode getAttributeNode(String name);

	/** Iterates the attributes; the keys are the names. */
	IMapIterator attributeNames();
}
