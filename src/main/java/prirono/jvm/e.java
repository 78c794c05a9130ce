package prirono.jvm;

/**
 * Specific implementation for android. Unlike the others it provides no
 * thread dump.
 */
public final class e extends DefaultPlatform {

	private long startNanos;
	private long lastElapsedNanos;

	public e() {
		// a small nanoTime is counted from zero, a large one becomes the origin
		long t = System.nanoTime();
		// Values below 2^60 are used as is; larger ones become the zero point, so the difference
		// stays far from overflow.
		startNanos = t < 1L << 60 ? 0 : t;
	}

	@Override
	public String dump() {
		return null;
	}

	@Override
	public String threadTrace(Thread t) {
		StackTraceElement[] stack = t.getStackTrace();
		StringBuffer b = new StringBuffer();
		b.append("Stacktrace for thread: ").append(t.getName()).append('(').append(t.getId()).append(") in state ").append(t.getState()).append(" with (Java) priority ").append(t.getPriority()).append('\n');
		return b.append(formatStack(stack)).toString();
	}

	@Override
	public long currentTime() {
		// Keeps the raw nanosecond difference for timeSourceName and returns whole milliseconds.
		return (lastElapsedNanos = System.nanoTime() - startNanos) / 1000000L;
	}

	@Override
	public String timeSourceName() {
		return "System.nanoTime(last=" + lastElapsedNanos + ",now=" + (System.nanoTime() - startNanos) + ")";
	}

	public static String formatStack(StackTraceElement[] s) {
		// Presizes the buffer for about 64 characters per frame.
		StringBuffer out = new StringBuffer(s.length * 64);
		for (int i = 0; i < s.length; i++)
			out.append("\tat ").append(s[i]).append('\n');
		return out.toString();
	}
}
