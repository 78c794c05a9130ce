/*
 * Static front end that forwards each call to the single PlatformSupport chosen by JdkBinding when
 * this class is initialised. diagnosticString combines the first counter of the platform settings
 * with the JVM counters into one bracketed line. In both Counters sources, getValueAt supplies the
 * format and getTimeAt supplies the value passed to QuantityFormatter.
 */
package prirono.jvm;

import prirono.Counters;
import prirono.QuantityFormatter;
import prirono.Service;
import prirono.Task;
import prirono.XmlService;
import prirono.platform.Platforms;
import prirono.util.CharArrayBuilder;
import prirono.util.TextSink;
import prirono.util.xml.XmlNodeView;

/**
 * This class handles the abstraction the different versions of JVM's, and provides
 * diagnostic outputs.
 */
public final class Diagnostics {

	/**
	 * Fixed at class initialisation, so a failure in JdkBinding's static block makes this class
	 * unusable.
	 */
	private static final PlatformSupport platform = JdkBinding.platform();

	public static Runnable runnableFor(String linger) {
		return platform.runnableFor(linger);
	}

	public static XmlService createXmlService(XmlNodeView xd, int listened) {
		return platform.createXmlService(xd, listened);
	}

	public static long currentTime() {
		return platform.currentTime();
	}

	public static String timeSourceName() {
		return platform.timeSourceName();
	}

	public static Service createService() {
		return platform.createService();
	}

	public static String threadDump() {
		return platform.dump();
	}

	// returns the given text unchanged
	public static String identity(String s) {
		return s;
	}

	/**
	 * PlatformSupport.wrapTask is final and returns null, so this returns null on every platform.
	 */
	public static Task wrap(Task task) {
		return platform.wrapTask(task);
	}

	public static String threadTrace(Thread t) {
		return platform.threadTrace(t);
	}

	public static void printStack(TextSink out, Throwable error) {
		platform.printStack(out, error);
	}

	// Formats the first platform counter and the JVM counters as
	// "[name=value, ...]".
	public static String diagnosticString() {
		CharArrayBuilder b = new CharArrayBuilder();
		b.pushChar('[');

		// Only row 0 of the settings is shown, as "<name>.<row name>=<value> | ".
		Counters osInfo = Platforms.getPlatform().getSettings();
		if (osInfo != null && osInfo.size() > 0) {
			b.writeString(osInfo.getName()).writeChar('.');
			b.writeString(osInfo.getNameAt(0)).writeChar('=');
			b.writeString(QuantityFormatter.format(osInfo.getTimeAt(0), (int) osInfo.getValueAt(0)));
			b.writeString(" | ");
		}

		// the counters
		Counters counters = platform.metrics();
		// Platforms without metrics, such as f when its memory bean is disabled, contribute only
		// the platform object's text.
		if (counters == null) {
			b.writeObject(platform);
		} else {
			b.writeString(counters.getName());
			String separator = ": ";
			for (int i = 0, l = counters.size(); i < l; i++) {
				String name = counters.getNameAt(i);
				// Rows are skipped when the name is null, when format bit 0x40000 is set, or when
				// the value is Long.MIN_VALUE. JdkMetrics reports that last value when memory
				// usage is unavailable.
				if (name == null)
					continue;
				long fmt = counters.getValueAt(i);
				if ((fmt & 0x40000L) != 0)
					continue;
				long val = counters.getTimeAt(i);
				if (val == Long.MIN_VALUE)
					continue;
				b.writeString(separator).writeString(name).writeChar('=');
				b.writeString(QuantityFormatter.format(val, (int) fmt));
				// The first printed counter follows ": " after the counters' name and later ones
				// follow ", ", giving e.g. "[jdk: heap.used=..., heap.max=...]".
				separator = ", ";
			}
		}
		b.writeString("]");
		return b.toString();
	}
}
