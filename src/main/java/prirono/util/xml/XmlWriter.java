/*
 * Serializes XmlNodeView trees as XML text to a TextSink. write starts writeNode at indentation 0.
 * writeNode writes text nodes through writeText, and writes elements through writeOpenTag, then
 * their children recursively, then writeCloseTag. Public switches, set from a bit mask in the
 * constructor and changeable afterwards, control indentation, quoting, attribute sorting and
 * escaping. nodeStack holds the elements whose start tags are open, so a node reached again inside
 * itself is cut off instead of looping forever.
 */
package prirono.util.xml;

import prirono.Log;
import prirono.collect.util.HashSet;
import prirono.collect.util.IIterator;
import prirono.collect.util.IMapIterator;
import prirono.collect.util.KeyOrder;
import prirono.collect.util.MapCollection;
import prirono.collect.util.MapKeyIterator;
import prirono.util.ArrayUtils;
import prirono.util.CharArrayBuilder;
import prirono.util.HtmlTags;
import prirono.util.TextSink;
import prirono.util.TextUtil;

/**
 * Writes an XML tree, optionally indented with whitespace.
 */
public final class XmlWriter {
  /**
   * When set, only HTML void elements are written as self-closing tags.
   */
  public boolean xmlMode;

  /**
   * Bits of the constructor's flags; several of them turn a setting off, as the constructor shows.
   */
  private static final int SHORT_END_TAGS = 1 << 0;
  private static final int BLOCK_FORMAT = 1 << 1;
  private static final int ESCAPE_UNICODE = 1 << 2;
  private static final int SYSTEM_NEWLINE = 1 << 3;
  private static final int COLLAPSE_RUNS = 1 << 4;
  private static final int EXPAND_EMPTY_TAGS = 1 << 5;
  private static final int ALLOW_UNQUOTED_VALUES = 1 << 6;
  private static final int KEEP_ATTRIBUTE_ORDER = 1 << 7;
  private static final int INDENTATION_BEFORE = 1 << 8;
  
  /**
   * Character-to-name table used whenever text or attribute values are escaped.
   */
  public final MapCollection entityMap = XmlEntities.namesByChar;
  private final HashSet nodeStack = new HashSet();

  public final TextSink out;
  private int column;
	/**
	 * Write every end tag as "&lt;/&gt;".
	 */
	public boolean shortEndTags;
	/**
	 * Tell if the Xml-text should be escaped to ASCII characters only.
	 */
	public boolean escapeUnicode;
	/**
	 * Write indented nested block format.
	 */
	public boolean indent;
	/**
	 * The text used as newline: "\n", or the system line separator when requested by the flags.
	 */
	public String newline;
	/**
	 * If more than three consecutive children with the same name are encountered then omit them and add the text
	 * "...(count) more nodes with name 'name'...".
	 */
	public boolean collapseRuns;
	/**
	 * When this is set, print empty entity as &lt;x&gt;&lt;/x&gt;.
	 */
	public boolean expandEmpty;
	/**
	 * If an attribute contains no special characters, i.e. when it {@link XmlParser#isNmToken} then write the
	 * value without quotes.
	 */
	public boolean unquotedValues;
	/**
	 * If set, attributes are sorted by name before being written.
	 */
	public boolean sortAttributes;
  /**
   * When set, newlines before children and end tags are followed by indentation spaces.
   */
  public boolean indentClose;

  /**
   * Writes the start tag with its attributes. Returns true when the element stays open for
   * children and an end tag, and false after a comment, a self-closing tag or a cycle.
   */
  private boolean writeOpenTag (XmlNodeView node, int indentation) {
    String name = node.getName();
    boolean isEmpty;
    // Comment nodes use the literal name "!--" that the parser gives them; their text is written
    // unescaped, and a missing text is written as a single space.
    if (name == "!--") {
      out.writeString("<!--");
      column += 4;
      writeText(node.getAttributeOr("text", " "), false);
      out.writeString("-->");
      column += 3;
      return false;
    }
    column += name.length() + 1;
    out.writeChar('<').writeString(name);
    IMapIterator iter;
    // Sorting works on a separate key array; the node's own attribute order is not changed.
    if (sortAttributes) {
      MapCollection m = node.getAttributes();
      String[] keys = new String[m.size()];
      m.keys(keys);
      ArrayUtils.sortObjects(KeyOrder.STRING_ORDER, keys);
      iter = new MapKeyIterator(keys, m);
    } else {
      iter = node.getAttributeIterator();
    }
    boolean simpleAttributes = false;
    // linePos estimates the line width: the first attribute starts at indentation, and each later
    // one adds a separator.
    for (int linePos = -1; iter.hasNext();) {
      String attrName = (String) iter.next();
      String attrValue = (String) iter.currentValue();
      if (linePos != -1) {
        linePos += 1;
      } else linePos = indentation;
      CharArrayBuilder attribute = new CharArrayBuilder();
      attribute.appendString(attrName).writeChar('=');
      if (unquotedValues && XmlParser.isNmToken(attrValue)) {
        attribute.appendString(attrValue);
        simpleAttributes = true;
      } else {
        XmlEscaper.writeAttribute(attribute, attrValue, escapeUnicode, entityMap);
        simpleAttributes = false;
      }
      if (indent) {
        linePos += attribute.length();
        int maxWidth = 80;
        // Wraps before an attribute that would pass column 80 and exceed indentation + 4. At
        // indentation 2 with attributes of 50 and 40 characters, the second reaches 93, so it
        // moves to a new line indented by 6, where linePos becomes 46.
        if (linePos > maxWidth && linePos > indentation + 4) {
          TextSink lineStart = out.writeString(newline);
          int newIndent = indentation + 4;
          lineStart.writeRepeated(' ', newIndent);
          column = newIndent - 1;
          linePos = attribute.length() + newIndent;
        } else {
          out.writeChar(' ');
        }
      } else {
        out.writeChar(' ');
      }
      attribute.writeTo(out);
      column += attribute.length() + 1;
    }
    if (node.getChildCount() != 0 || !canSelfClose(name)) {
      // add fails when the node is already open further up, meaning it contains itself; its
      // children are then skipped.
      if (nodeStack.add(node)) {
        isEmpty = true;
        out.writeChar('>');
        column++;
      } else {
        Log.log("Recursive XML detected!", 5, "XMLfmt");
        out.writeString("/CYCLE/>");
        isEmpty = false;
        column += 8;
      }
    } else {
      isEmpty = false;
      // A space keeps the '/' from being read as part of an unquoted value, giving <a b=c />
      // rather than <a b=c/>.
      if (simpleAttributes) {
        column++;
        out.writeChar(' ');
      }
      out.writeString("/>");
      column += 2;
    }
    return isEmpty;
  }

  public XmlWriter(TextSink out) {
    this (out, 0);
  }

	/**
	 * Most flags switch a feature on, but BLOCK_FORMAT turns indentation off, KEEP_ATTRIBUTE_ORDER
	 * turns sorting off and INDENTATION_BEFORE turns indentClose off. Flags 0 give indented output
	 * with sorted attributes and "\n" newlines.
	 */
	public XmlWriter(TextSink out, int flags) {
    this.out = out;
		shortEndTags = (flags & SHORT_END_TAGS) != 0;
		escapeUnicode = (flags & ESCAPE_UNICODE) != 0;
		indent = (flags & BLOCK_FORMAT) == 0;
		if ((flags & SYSTEM_NEWLINE) != 0) newline = XmlEscaper.lineSeparator;
		else newline = "\n";
		collapseRuns = (flags & COLLAPSE_RUNS) != 0;
		expandEmpty = (flags & EXPAND_EMPTY_TAGS) != 0;
		unquotedValues = (flags & ALLOW_UNQUOTED_VALUES) != 0;
		sortAttributes = (flags & KEEP_ATTRIBUTE_ORDER) == 0;
    indentClose = (flags & INDENTATION_BEFORE) == 0;
	}
  void writeNode (int indentation, XmlNodeView node) {
    // Text nodes are recognised by a non-null value and written escaped.
    if (writeTextContent(node)) return;
    if (writeOpenTag(node, indentation)) {
  		String previousChildName = null;
  		int childNumber = 0;
      IIterator childrenIter = node.getChildren().iterator();
      boolean childIsLeaf = false;
      while (childrenIter.hasNext()) {
        XmlNodeView currentNode = (XmlNodeView) childrenIter.next();
  			// Keeps the first three children of a run of same-named siblings. Five 'item' children
  			// followed by another name write three, then "...2 more nodes with name 'item'...".
  			if (collapseRuns) {
  				if (currentNode.getName().equals(previousChildName)) {
            childNumber++;
  					if (childNumber > 3) {
  						continue;
  					}
  				} else {
  					if (childNumber > 3) {
  						childNumber -= 3;
              writeSkipped(indentation + 2, previousChildName, childNumber);
  					}
  					childNumber = 1;
  				}
  				previousChildName = currentNode.getName();
  			}
  			boolean nextIsLeaf = currentNode.getValue() != null;
  			// Newlines and indentation go only between element children and never next to a text
  			// child, so text stays attached to the markup around it.
  			if (!childIsLeaf && indent && !nextIsLeaf) {
  				out.writeString(newline);
          if (indentClose) {
            out.writeRepeated(' ', indentation + 2);
          }
  			}
        writeNode(indentation + 2, currentNode);
  			childIsLeaf = nextIsLeaf;
  		}
  		// A run still open at the last child is reported here.
  		if (collapseRuns && childNumber > 3) {
  			childNumber -= 3;
        writeSkipped(indentation + 2, previousChildName, childNumber);
  		}
  		// The end tag gets its own line unless the last child was text.
  		if (indent && !childIsLeaf) {
  			out.writeString (newline);
        if (indentClose) {
          out.writeRepeated(' ', indentation);
        }
  		}
  		writeCloseTag(node);
    }
  }
  /**
   * When newline is not "\n", each '\n' in the text is written as newline; the reference
   * comparison works because XmlEscaper interns the line separator. Escaping uses "&<>\r", so a CR
   * becomes &#13;. After a newline, column becomes the length of the text that follows it.
   */
  private void writeText (String text, boolean escape) {
    int newLidx = text.lastIndexOf('\n');
    if (newline != "\n" && newLidx >= 0) {
      String[] lines = TextUtil.split(text, '\n', true);
      boolean isFirst = true;
      for (String l:lines) {
        if (!isFirst) out.writeString(newline);
        if (escape)
          XmlEscaper.escapeInto(out, l, "&<>\r", escapeUnicode, entityMap);
        else out.writeString(l);
        isFirst = false;
      }
    } else {
      if (escape)
        XmlEscaper.escapeInto(out, text, "&<>\r", escapeUnicode, entityMap);
      else out.writeString(text);
    }
    if (newLidx >= 0) {
      column = text.length() - (newLidx + 1);
    } else {
      column += text.length();
    }
  }
  public void write(XmlNodeView node) {
    writeNode(0,node);
  }
  private boolean writeTextContent(XmlNodeView node) {
    String text = node.getValue();
    if (text != null) {
      writeText(text, true);
      return true;
    } else return false;
  }
  /**
   * Returns true if an empty element with the given name may be written as a self-closing tag.
   */
  private boolean canSelfClose(String name) {
    if (xmlMode) {
      return HtmlTags.isVoidElement(name);
    } else {
      return !expandEmpty;
    }
  }
  /**
   * Writes a note that the given number of further nodes with the given name were left out.
   */
  private void writeSkipped(int indentation, String name, int skipCount) {
    out.writeString(newline)
      .writeRepeated(' ', indentation)
      .writeString("...");
    out.writeInt(skipCount)
      .writeString(" more nodes with name '");
    out.writeString(name)
      .writeString("'...");
  }
  private void writeCloseTag(XmlNodeView node) {
    // Removing the node lets it appear again elsewhere in the tree, such as a shared child under
    // two parents, without being taken for a cycle.
    nodeStack.remove(node);
    // XmlParser accepts "</>" as the end of any element.
    if (shortEndTags) {
      out.writeString("</>");
      column += 3;
    } else {
      out.writeString("</").writeString(node.getName()).writeString(">");
      column += node.getName().length() + 3;
    }
  }
}
