/*
 * Carries a problem identifier and an optional ordered list of string arguments, and converts it
 * to and from a "pitem" XML element. Each argument maps to one "parg" child holding it in its
 * "arg" attribute, so toXmlNode and parse mirror each other. When there are no arguments the array
 * is null, which toString and argOrDefault both handle.
 */
package prirono.client.problem;

import prirono.collect.util.Collection;
import prirono.collect.util.IIterator;
import prirono.util.CharArrayBuilder;
import prirono.util.OctoException;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeRef;
import prirono.util.xml.XmlNodeView;

public final class ProblemItem implements XmlNodeRef {

	public final String problemId;
	public final String[] args;

	@Override
	public String toString() {
		CharArrayBuilder result = new CharArrayBuilder();
		result.writeString(problemId);
		// A null array prints just the id, while arguments are wrapped in braces and
		// comma-separated, e.g. id "p" with {"a","b"} gives "p{a,b}".
		if (args != null) {
			result.writeString("{");
			for (int i = 0; i < args.length; i++) {
				if (i != 0)
					result.writeString(",");
				result.writeString(args[i]);
			}
			result.writeString("}");
		}
		return "" + result;
	}

	public static ProblemItem parse(XmlNodeView xnv) throws OctoException {
		xnv.requireName("pitem");
		// No "parg" children leave values null rather than an empty array, so a parsed item never
		// holds a zero-length array.
		Collection possiblyEmptyCollection = xnv.children("parg");
		String[] values = null;
		if (!possiblyEmptyCollection.isEmpty()) {
			values = new String[possiblyEmptyCollection.size()];
			IIterator i = possiblyEmptyCollection.iterator();
			// The iterator is advanced exactly size() times, one argument per child in document
			// order.
			for (int j = 0; j < values.length; j++)
				values[j] = ((XmlNodeView) i.next()).getAttribute("arg");
		}
		return new ProblemItem(xnv.getAttribute("problemid"), values);
	}

	public String argOrDefault(int i, String def) {
		// Falls back to def when there are no arguments or i is past the end; i must not be
		// negative.
		return args != null && i < args.length ? args[i] : def;
	}

	@Override
	public XmlNode toXmlNode() {
		XmlNode result = new XmlNode("pitem");
		result.setAttribute("problemid", problemId);
		if (args != null) {
			for (int i = 0; i < args.length; i++)
				result.addChild(new XmlNode("parg").setAttribute("arg", args[i]));
		}
		return result;
	}

	public ProblemItem(String problemId, String[] args) {
		this.problemId = problemId;
		this.args = args;
	}
}
