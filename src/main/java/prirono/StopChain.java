package prirono;

import prirono.util.TextSink;

/**
 * A link of a chain of stop causes.
 */
public interface StopChain
{
	/**
	 * The value this link wraps.
	 */
	public Object getSelf();

	/**
	 * Writes this link and the links after it to the sink.
	 */
	public TextSink describeChain(TextSink out);
}
