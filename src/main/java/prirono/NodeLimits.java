package prirono;

import prirono.util.AttributeReader;
import prirono.util.xml.XmlNode;

/**
 * The limit on the number of nodes, from the "limit" attribute of a configuration.
 */
public final class NodeLimits
{
	public final int limit;

	private NodeLimits(int limit)
	{
		// Integer.MAX_VALUE stands for no limit.
		this.limit = limit;
	}

	/**
	 * Without the attribute there is no limit.
	 */
	public static NodeLimits fromXml(XmlNode xml)
	{
		return fromXmlOrDefault(xml, Integer.MAX_VALUE);
	}

	public static NodeLimits fromXmlOrDefault(XmlNode xml, int limit)
	{
		// If the attribute is present it replaces the given default.
		return new NodeLimits(AttributeReader.getInt(xml, "limit", limit));
	}
}
