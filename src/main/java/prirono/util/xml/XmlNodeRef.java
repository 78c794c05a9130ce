package prirono.util.xml;

/**
 * An object that can be written as an XML element. toXmlNode and toXml are the same method under
 * two names; implementations define one of them.
 */
public interface XmlNodeRef
{
	/**
	 * Override at least one of the two; otherwise each calls the other until StackOverflowError.
	 */
	default XmlNode toXmlNode()
	{ return toXml(); }

	default XmlNode toXml()
	{ return toXmlNode(); }
}
