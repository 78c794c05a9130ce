package prirono.client;

import prirono.util.xml.XmlNode;

/**
 * The listener of the session an {@link OpenedSession} wraps: tags each packet the session sends
 * with the session's id and sends it through the router to the peer.
 */
final class ListenerAdapter implements SessionListener {

    ListenerAdapter(OpenedSession session) {
        this.session = session;
    }

    @Override
    public void accept(XmlNode elem) {
        // Tagged before sending, so the peer can route the packet to the session with this id.
        elem.setAttr("id", OpenedSession.getSessionId(session));
        OpenedSession.getManager(session).send(elem);
    }

    private final OpenedSession session;
}
