package prirono;

/**
 * Hands a platform service out under the service interface.
 */
public final class ServiceWrapper implements Service {
	private final Service wrapped;

	public ServiceWrapper(Service wrapped) {
		this.wrapped = wrapped;
	}

	@Override
	public String toString() {
		// The wrapped service appears only here, printed as "service <wrapped>".
		return "service " + this.wrapped;
	}
}
