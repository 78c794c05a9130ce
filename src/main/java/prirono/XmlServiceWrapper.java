package prirono;

/**
 * Hands a platform XML service out under the service interface.
 */
public final class XmlServiceWrapper implements XmlService {
	private final XmlService wrapped;

	public XmlServiceWrapper(XmlService wrapped) {
		this.wrapped = wrapped;
	}

	@Override
	public String toString() {
		// Only the text of the wrapped service is shown.
		return "xml service " + this.wrapped;
	}
}
