package prirono.osa2;

import prirono.util.AttributeReader;
import prirono.util.xml.XmlNodeView;

/**
 * Time information of an on-demand stream, from the VOD child of the timeinfo reply: the position
 * played and the duration, -1 where not given.
 */
public final class TimeInfoOnDemand extends TimeInfo {
	public final long position;
	public final long duration;

	TimeInfoOnDemand(long wallClock, XmlNodeView vod) {
		super(wallClock);
		// Read from the VOD child rather than from the reply itself; a missing attribute gives -1.
		position = AttributeReader.getLong(vod, "position", -1);
		duration = AttributeReader.getLong(vod, "duration", -1);
	}

	@Override
	public String toString() {
		// For example, "on demand (position:5000, duration:60000, now:-1)" when no wall clock was
		// given.
		return "on demand (position:" + position + ", duration:" + duration + ", now:" + wallClock + ")";
	}
}
