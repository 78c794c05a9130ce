/*
 * Builds one text block from a single snapshot of all stack traces, giving each live thread's
 * name, id and state followed by its frames.
 */
package prirono;

import java.util.Iterator;
import java.util.Map;

/**
 * Stack traces of all threads as text.
 */
public final class ThreadDumps {
	public static String dumpAll() {
		StringBuffer out = new StringBuffer();
		for (Iterator it = Thread.getAllStackTraces().entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			Thread t = (Thread) e.getKey();
			StackTraceElement[] stack = (StackTraceElement[]) e.getValue();
			out.append("Thread: ").append(t.getName()).append('(').append(t.getId()).append(")\n");
			out.append(" State: ").append(t.getState()).append('\n');
			for (int i = 0; i < stack.length; i++)
				out.append("\tat ").append(stack[i]).append('\n');
			// A blank line separates the threads.
			out.append('\n');
		}
		return out.toString();
	}
}
