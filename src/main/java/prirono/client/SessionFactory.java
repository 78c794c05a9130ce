package prirono.client;

import prirono.collect.util.MapCollection;

/**
 * Creates sessions by type.
 */
public interface SessionFactory {

    /**
     * The key under which the properties of a session opened by the peer hold its open packet.
     */
    String NODE = "node";

    /**
     * @return the new session, or null if this factory does not make sessions of the type
     */
    XmlSession create(String type, MapCollection properties);
}
