package prirono;

/**
 * Receives options as key and value.
 */
public interface OptionSink
{
	/**
	 * Throws OctoException when the option cannot be set.
	 */
	public void setOption(String key, String value) throws prirono.util.OctoException;
}
