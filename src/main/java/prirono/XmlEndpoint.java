package prirono;

import prirono.util.xml.XmlNode;

/**
 * Sends XML packets to a peer.
 */
public interface XmlEndpoint
{
	/**
	 * Sends one packet to the peer.
	 */
	void send(XmlNode packet);
}
