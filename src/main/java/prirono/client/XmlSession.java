package prirono.client;

import prirono.ShutdownNode;
import prirono.Startable;
import prirono.util.xml.XmlNode;

/**
 * A session that exchanges xml packets with a listener.
 */
public interface XmlSession extends Startable, XmlSink, ProtocolConstants, ClientSession, ShutdownNode {

    /**
     * Sets the listener that receives the packets of this session.
     */
    void setListener(SessionListener listener);

    /**
     * Receives the packets to be sent for this session.
     */
    @Override
    void accept(XmlNode e);

}
