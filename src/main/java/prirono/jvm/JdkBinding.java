/*
 * Chooses once, in a static initialiser, which PlatformSupport class to instantiate, going by the
 * java.version and java.vendor system properties. The class is loaded by name with a no-argument
 * constructor. Any load or construction failure is rethrown unchecked, so class initialisation
 * fails rather than leaving PLATFORM unset.
 */
package prirono.jvm;

import prirono.Log;

/**
 * This class binds the right {@link PlatformSupport} which is used for
 * collecting diagnostic information.
 */
public final class JdkBinding {

	private static final PlatformSupport PLATFORM;

	public static final PlatformSupport platform() {
		return PLATFORM;
	}

	static {
		String javaVersion = System.getProperty("java.version");
		String vendor = System.getProperty("java.vendor");
		try {
			PlatformSupport implementation;
			// The version prefixes are tested first, so the vendor check only applies when
			// java.version starts with none of 1.5 to 1.8.
			if (javaVersion.startsWith("1.5")) {
				implementation = (PlatformSupport) Class.forName("prirono.jvm.f").newInstance();
			} else if (javaVersion.startsWith("1.6")) {
				implementation = (PlatformSupport) Class.forName("prirono.jvm.g").newInstance();
			} else if (javaVersion.startsWith("1.7")) {
				implementation = (PlatformSupport) Class.forName("prirono.jvm.g").newInstance();
			} else if (javaVersion.startsWith("1.8")) {
				implementation = (PlatformSupport) Class.forName("prirono.jvm.g").newInstance();
			} else if (vendor.toLowerCase().contains("android")) {
				implementation = (PlatformSupport) Class.forName("prirono.jvm.e").newInstance();
			} else {
				// Unknown versions are logged and then fall back to the same class as 1.5.
				Log.log("Binds to java version 1.5 as this version is unknown: " + javaVersion + " " + vendor, 12, "JDKBind");
				implementation = (PlatformSupport) Class.forName("prirono.jvm.f").newInstance();
			}
			PLATFORM = implementation;
		} catch (Exception e) {
			// Escaping a static initialiser, this surfaces to callers as an
			// ExceptionInInitializerError.
			throw new RuntimeException(e);
		}
	}
}
