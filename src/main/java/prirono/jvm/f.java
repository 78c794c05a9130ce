/*
 * Platform built on java.lang.management, probing the memory bean once at class load and caching
 * it with the collector beans. These static fields feed JdkMetrics. It also gives full thread
 * dumps and a monotonic millisecond clock based on nanoTime. timeSourceName reports the last and
 * current elapsed nanoseconds.
 */
package prirono.jvm;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.List;

import prirono.Counters;
import prirono.Log;

/**
 * Platform based on the java.lang.management beans.
 */
public class f extends DefaultPlatform {

	static final MemoryMXBean memoryBean;
	static GarbageCollectorMXBean[] gcBeans;
	static {
		List l = null;
		MemoryMXBean memoryBean2 = ManagementFactory.getMemoryMXBean();
		if (memoryBean2 == null) {
			Log.log("Could not load memorymxbean", 5, "JDK15");
		} else {
			try {
				// Probing here detects a bean that throws on use, so it can be disabled once
				// rather than failing on every metrics read.
				memoryBean2.getNonHeapMemoryUsage();
			} catch (UnsupportedOperationException e) {
				Log.log("memorymxbean threw UnsupportedOperationException. It is disabled.", 5, "JDK15");
				memoryBean2 = null;
			}
		}
		memoryBean = memoryBean2;
		if (memoryBean != null)
			l = ManagementFactory.getGarbageCollectorMXBeans();
		if (l == null) {
			gcBeans = new GarbageCollectorMXBean[0];
		} else {
			gcBeans = new GarbageCollectorMXBean[l.size()];
			l.toArray(gcBeans);
		}
	}

	private long startNanos;
	private long lastElapsedNanos;

	public f() {
		// a small nanoTime is counted from zero, a large one becomes the origin
		long t = System.nanoTime();
		// A nanoTime below 2^60 is used as it stands, while a larger one becomes the origin, so
		// elapsed values start near zero.
		startNanos = t < 1L << 60 ? 0 : t;
	}

	@Override
	public final Counters metrics() {
		// A null result makes Diagnostics print the platform object instead of counters.
		return memoryBean == null ? null : new JdkMetrics();
	}

	@Override
	public final String dump() {
		ThreadMXBean bean = ManagementFactory.getThreadMXBean();
		// Integer.MAX_VALUE asks for each thread's full stack depth.
		return formatThreadInfos(bean.getThreadInfo(bean.getAllThreadIds(), Integer.MAX_VALUE));
	}

	@Override
	public final String threadTrace(Thread t) {
		StackTraceElement[] stack = t.getStackTrace();
		StringBuffer b = new StringBuffer();
		b.append("Stacktrace for thread: ").append(t.getName()).append('(').append(t.getId()).append(") in state ").append(t.getState()).append(" with (Java) priority ").append(t.getPriority()).append('\n');
		return b.append(formatStack(stack)).toString();
	}

	@Override
	public final long currentTime() {
		// Stores the elapsed nanoseconds for timeSourceName and returns whole milliseconds, e.g.
		// 2,500,000 ns gives 2.
		return (lastElapsedNanos = System.nanoTime() - startNanos) / 1000000L;
	}

	@Override
	public final String timeSourceName() {
		return "System.nanoTime(last=" + lastElapsedNanos + ",now=" + (System.nanoTime() - startNanos) + ")";
	}

	public static String formatStack(StackTraceElement[] s) {
		StringBuffer out = new StringBuffer(s.length * 64);
		for (int i = 0; i < s.length; i++)
			out.append("\tat ").append(s[i]).append('\n');
		return out.toString();
	}

	public static String formatThreadInfo(ThreadInfo ti) {
		StringBuffer out = new StringBuffer();
		out.append("Thread: ").append(ti.getThreadName()).append('(').append(ti.getThreadId()).append(")\n");
		// Written for every thread, so a thread holding no lock shows "null" for the lock and
		// owner names.
		out.append(" Waiting for: ").append(ti.getLockName()).append(" owned by ").append(ti.getLockOwnerName()).append('(').append(ti.getLockOwnerId()).append(")\n");
		out.append(" State: ").append(ti.getThreadState()).append('\n');
		out.append(" Stacktrace:\n").append(formatStack(ti.getStackTrace())).append('\n');
		return out.toString();
	}

	private static String formatThreadInfos(ThreadInfo[] tis) {
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < tis.length; i++)
			if (tis[i] != null)
				out.append(formatThreadInfo(tis[i]));
		return out.toString();
	}
}
