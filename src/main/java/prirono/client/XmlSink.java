package prirono.client;

/**
 * A {@link SessionListener} that passes the packets given to it on: to a socket, to the sessions
 * of a router, or through a session to its peer.
 */
public interface XmlSink extends SessionListener {
}
