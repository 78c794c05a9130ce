package prirono.util.xml;

/**
 * Reference to an external DTD or entity (SYSTEM or PUBLIC identifier).
 */
public final class XmlExternalEntity
{
	public final String publicId;
	public final String systemId;

	/**
	 * Both identifiers are kept as given; neither is checked or changed.
	 */
	public XmlExternalEntity(String publicId, String systemId)
	{
		this.publicId = publicId;
		this.systemId = systemId;
	}
}
