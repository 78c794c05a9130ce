package prirono.client;

import prirono.util.xml.XmlNode;

/**
 * Receives the packets of a session or a connection.
 */
public interface SessionListener {

    /**
     * Gets one packet of the session or connection it listens to.
     */
    void accept(XmlNode node);
}
