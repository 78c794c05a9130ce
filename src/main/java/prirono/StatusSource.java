package prirono;

import prirono.util.TextSink;

/**
 * Something with a status, such as an HTTP-like status of an error.
 */
public interface StatusSource
{
	/**
	 * The status code to report for this.
	 */
	public int getStatus();

	/**
	 * Writes what status to report for this.
	 */
	public void writeSuggestion(TextSink out);
}
