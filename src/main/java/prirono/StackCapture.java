package prirono;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The stack where a log entry was made, or of the throwable it was made for.
 */
public final class StackCapture extends Throwable
{
	private static final long serialVersionUID = 1L;

	public StackCapture()
	{
		// The message is always "stack"; the captured stack is what matters.
		super("stack");
	}

	public StackCapture(Throwable cause)
	{
		super("stack", cause);
	}

	/**
	 * The stack as text; for a throwable, the stack of the throwable.
	 */
	public String format()
	{
		StringWriter w = new StringWriter();
		// When a cause is wrapped, its own trace is printed, not the place where the capture was
		// made.
		if (getCause() != null)
			getCause().printStackTrace(new PrintWriter(w));
		else
			printStackTrace(new PrintWriter(w));
		return w.toString();
	}
}
