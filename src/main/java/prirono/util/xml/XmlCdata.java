package prirono.util.xml;

import prirono.util.SourceLocation;

/**
 * The text of a CDATA section.
 */
public final class XmlCdata extends XmlTextNode
{
	public XmlCdata(SourceLocation location, String text)
	{ super(location, text); }

	/**
	 * Tells CDATA apart from plain text, which is named "#text".
	 */
	@Override
	public String getName()
	{ return "#cdata-section"; }
}
