/*
 * Base for the JVM bindings, with defaults that subclasses override where a JVM supports more.
 * Unsupported features answer null, and only printStack must be implemented.
 */
package prirono.jvm;

import prirono.Counters;
import prirono.Service;
import prirono.Task;
import prirono.ThreadDumps;
import prirono.XmlService;
import prirono.util.Runnables;
import prirono.util.TextSink;
import prirono.util.xml.XmlNodeView;

/**
 * This class provides API for JVM diagnostic features. Features that a
 * platform does not support return <code>null</code>.
 */
public abstract class PlatformSupport {

	/**
	 * Final, so every platform returns NOOP whatever linger is.
	 */
	public final Runnable runnableFor(final String linger) {
		return Runnables.NOOP;
	}

	/**
	 * Wall-clock milliseconds by default, and timeSourceName names this source. f replaces both
	 * with a nanoTime-based clock.
	 */
	public long currentTime() {
		return System.currentTimeMillis();
	}

	public String dump() {
		return ThreadDumps.dumpAll();
	}

	/**
	 * Being final, this null cannot be replaced by a subclass.
	 */
	public final Task wrapTask(Task task) {
		return null;
	}

	public String threadTrace(Thread t) {
		return null;
	}

	public Counters metrics() {
		return null;
	}

	public Service createService() {
		return null;
	}

	public abstract void printStack(TextSink s, Throwable error);

	public String timeSourceName() {
		return "System.currentTimeMillis()";
	}

	public XmlService createXmlService(XmlNodeView xd, int listened) {
		return null;
	}
}
