package prirono.util.xml;

import prirono.collect.util.DoublyLinkedList;
import prirono.collect.util.HashMap;

/**
 * What XmlParser learns about a whole document besides its elements.
 */
final class DocumentInfo
{
	/** Attributes of the &lt;?xml ...?&gt; declaration, such as version and encoding. */
	final HashMap attributes = new HashMap(8);
	/** The name given in &lt;!DOCTYPE ...&gt;, or null. */
	String doctypeName;
	/** The external DTD named in &lt;!DOCTYPE ...&gt;, or null. */
	XmlExternalEntity externalEntity;
	/** The top-level nodes. */
	DoublyLinkedList children;
}
