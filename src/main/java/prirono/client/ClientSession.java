package prirono.client;

import prirono.Startable;

/**
 * A session made by a {@link SessionFactory}, as its user sees it: once started, the packets given
 * to {@link #accept} go to the peer, and the peer's packets go to the listener.
 */
public interface ClientSession extends Startable, XmlSink {

    /**
     * Sets where the packets the peer sends to this session go.
     */
    void setListener(SessionListener listener);
}
