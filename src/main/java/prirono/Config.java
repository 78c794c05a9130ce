package prirono;

import prirono.util.xml.XmlNode;

/**
 * The configuration of the library; it also makes the components.
 */
public interface Config extends ComponentFactory, Setup
{
	/**
	 * The component the socket system runs in.
	 */
	public SyncTSComponent getComponent();

	/**
	 * Where the modules of the components are registered.
	 */
	public ModuleRegistry getRegistry();

	/**
	 * The XML the configuration was read from.
	 */
	public XmlNode getXml();
}
