/*
 * Fills a map given at construction with key/value options and refuses duplicate keys.
 */
package prirono;

import prirono.collect.util.HashMap;

public class OptionSet implements OptionSink
{
	private final HashMap options;
	
	OptionSet(HashMap options)
	{
		this.options = options;
	}
	
	@Override
	public void setOption(String key, String value) throws prirono.util.OctoException
	{
		// A repeated key throws OctoException and keeps the first value.
		if (options.containsKey(key))
			throw new prirono.util.OctoException("Double '" + key + "' option");
		options.put(key, value);
	}

}
