package prirono.osa2;

import prirono.collect.util.MapCollection;
import prirono.util.AttributeReader;
import prirono.util.xml.XmlNode;

/**
 * Time information of a live stream: how far the client has downloaded and how far the live
 * stream has come, -1 where not given.
 */
public final class TimeInfoLive extends TimeInfo {
	public final long currentdownloaded;
	public final long maxLive;
	/** All attributes of the timeinfo reply. */
	public final MapCollection dataMap;

	TimeInfoLive(long wallClock, XmlNode x) {
		super(wallClock);
		// A missing attribute becomes -1, which cannot be told apart from a -1 the client sent.
		currentdownloaded = AttributeReader.getLong(x, "currentdownloaded", -1);
		maxLive = AttributeReader.getLong(x, "maxlive", -1);
		// Keeps all attributes of the node, including the two read above.
		dataMap = x.getAttributes();
	}

	@Override
	public String toString() {
		return "live (" + ProbeReport.describe(this) + ")";
	}
}
