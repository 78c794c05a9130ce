package prirono;

import prirono.collect.util.MapCollection;

/**
 * Removes the properties a connection may not have.
 */
public interface ConnectionSanitizer
{
	public MapCollection sanitize(Connection con);
}
