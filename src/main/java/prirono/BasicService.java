package prirono;

/**
 * The service of a plain Java platform, which offers nothing beyond the JVM.
 */
public final class BasicService implements Service {
	@Override
	public String toString() {
		// A fixed text, since this service holds no state.
		return "basic service";
	}
}
