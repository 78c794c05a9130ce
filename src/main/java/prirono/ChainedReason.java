package prirono;

import prirono.util.TextSink;

/**
 * A reason that wraps another reason or value.
 */
public interface ChainedReason extends Causal
{
	/**
	 * Writes this link only, without the cause.
	 */
	public void describeTo(TextSink out);
}
