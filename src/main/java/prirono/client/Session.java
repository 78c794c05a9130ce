package prirono.client;

import prirono.Startable;
import prirono.util.xml.XmlNode;

/**
 * A session registered by id that handles the packets received for it.
 */
public interface Session extends ProtocolConstants, Startable {

    /**
     * Called by the owner when the session should end.
     */
    void close();

    void handlePacket(XmlNode elem);
}
