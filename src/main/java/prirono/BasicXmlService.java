package prirono;

import prirono.util.xml.XmlNodeView;

/**
 * An XML-configured service of a plain Java platform: keeps its configuration and port.
 */
public final class BasicXmlService implements XmlService {
	/**
	 * config and port are used only to build the text of toString.
	 */
	private final XmlNodeView config;
	private final int port;

	public BasicXmlService(XmlNodeView config, int port) {
		this.config = config;
		this.port = port;
	}

	@Override
	public String toString() {
		return "xml service on port " + this.port + " configured by " + this.config;
	}
}
