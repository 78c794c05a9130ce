package prirono;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Text of throwables.
 */
public final class ExceptionUtil
{
	/**
	 * The throwable with its stack.
	 */
	public static String format(Throwable t)
	{
		StringWriter w = new StringWriter();
		// A PrintWriter on a Writer writes straight through, so toString sees the whole trace
		// without a flush.
		t.printStackTrace(new PrintWriter(w));
		return w.toString();
	}
}
