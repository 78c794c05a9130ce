package prirono.client;

import prirono.util.xml.XmlNode;

/**
 * Receives the packets of a session or a connection. accept, handleXmlNode and dispatch are one
 * method under three names; implementations define one of them.
 */
public interface SessionListener {

    default void accept(XmlNode node) {
        handleXmlNode(node);
    }

    default void handleXmlNode(XmlNode node) {
        dispatch(node);
    }

    default void dispatch(XmlNode node) {
        accept(node);
    }
}
