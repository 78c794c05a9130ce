package prirono;

import prirono.util.xml.XmlNodeView;

/**
 * A configuration given to a {@link ConfigSink}.
 */
public interface Setup
{
	/**
	 * The configuration element, or null.
	 */
	public XmlNodeView getConfig();
}
