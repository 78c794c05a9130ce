/*
 * Writes escaped XML text to a TextSink. escapeInto replaces selected characters with entity or
 * numeric references. writeAttribute quotes an attribute value and calls escapeInto only when
 * plain quoting cannot hold the value. toNodeList turns a collection of nodes and node references
 * into a list of nodes.
 */
package prirono.util.xml;

import prirono.collect.util.Collection;
import prirono.collect.util.DoublyLinkedList;
import prirono.collect.util.IIterator;
import prirono.collect.util.MapCollection;
import prirono.util.TextSink;
import prirono.util.TextUtil;

/**
 * Escaping of text and attribute values for XML output.
 */
public final class XmlEscaper {
	/**
	 * Steps through the string by code point and skips the low surrogate of supplementary ones.
	 * Below 127, '&', the escapees and control characters other than CR, LF and TAB are escaped;
	 * above that, only unprintable ones are, or all of them when escapeUnicode is set. The
	 * apostrophe and supplementary code points always get numeric references, and others get an
	 * entityMap name if there is one. Numbers below 1000 are written in decimal and larger ones in
	 * hex, so 233 gives &#233; and 8364 gives &#x20ac;.
	 */
	public static TextSink escapeInto (TextSink sink, String aString, String escapees, boolean escapeUnicode, MapCollection entityMap /*May be null*/) {
		if (entityMap == null) entityMap = XmlEntities.namesByChar;
		int n = aString.length();
  	for (int i=0; i<n; i++) {
  		int charCode = aString.codePointAt(i);
  		String entityName;
  		if (charCode < 127) {
  			if (charCode == '&' || escapees.indexOf ((char) charCode) >= 0
          || charCode < 32 && charCode != '\r' && charCode != '\n' && charCode != '\t') {
  				// Insert entity name
  			} else {
  				sink.writeChar((char) charCode);
  				continue;
  			}
  		} else {
 				if (charCode > 0xFFFF) {
 					i++;
 				}
  			if (!escapeUnicode && TextUtil.isPrintable (charCode)) {
  				sink.writeCodePoint(charCode);
  				continue;
  			}
  		}
    	sink.writeChar('&');
  		if (charCode == '\'' || charCode > 0xFFFF) entityName = null;
  		else entityName = (String) entityMap.get((char) charCode);
  		if (entityName != null) sink.writeString(entityName);
  		else {
 				sink.writeChar('#');
 				if (charCode < 1000) {
 					sink.writeInt(charCode);
 				} else {
 					sink.writeChar('x').writeString(Integer.toHexString(charCode));
 				}
  		}
 			sink.writeChar(';');
  	}
		return sink;
	}
	public static DoublyLinkedList toNodeList (Collection text)	{
		DoublyLinkedList result = new DoublyLinkedList();
		IIterator iter = text.iterator();
		while (iter.hasNext()) {
			Object o =  iter.next();
			if (o instanceof XmlNode) result.add(o);
			else result.add(((XmlNodeRef) o).toXmlNode());
		}
		return result;
	}
  /**
   * Writes the given string as a quoted attribute value of an XML document, escaping it where needed.
   */
  public static TextSink writeAttribute (TextSink sink, String value, boolean escapeUnicode, MapCollection entityMap /*May be null*/ ) {
    // Fast path: ASCII text without '<', '&' or a newline is written raw inside whichever quote it
    // lacks, so say "hi" goes in single quotes. Anything else is double-quoted and escaped, and a
    // newline becomes &#10;.
    if (value.indexOf('<') < 0 && value.indexOf('&') < 0 && value.indexOf('\n') < 0 && TextUtil.isAscii(value)) {
      if (value.indexOf('\"') < 0) return sink.writeChar('\"').writeString(value).writeChar('\"');
      if (value.indexOf('\'') < 0) return sink.writeChar('\'').writeString(value).writeChar('\'');
    }
    escapeInto(sink.writeChar('\"'), value, "&<\"\n", escapeUnicode, entityMap).writeChar('\"');
    return sink;
  }
  /** The platform specific line separator. */
	public static final String lineSeparator = System.getProperty ("line.separator").intern();
}
