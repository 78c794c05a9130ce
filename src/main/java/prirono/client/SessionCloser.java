/*
 * Runs when an opened session stops. It sends the peer a close packet carrying the session id and
 * a problem, marks the close as sent through setOpened, and unregisters the id if the peer's close
 * has already arrived.
 */
package prirono.client;

import prirono.client.problem.Problem;
import prirono.util.xml.XmlNode;

/**
 * Closes an opened session.
 */
public class SessionCloser implements Runnable {
    SessionCloser(OpenedSession s, String id, XmlSessionRouter manager) {
        session = s;
        this.id = id;
        this.manager = manager;
    }

    @Override
    public void run() {
        XmlNode node = new XmlNode("e").
                setAttr("id", "" + id).setAttr("cmd", "close");
        
        Problem.addTo(node, Problem.forSession(session, !manager.isStopped()));
        manager.send(node);
        // From this point OpenedSession.handlePacket unregisters the session itself when the
        // peer's close comes later.
        OpenedSession.setOpened(session, true);
        if(OpenedSession.isClosed(session)) {
            manager.unregisterSession(id);
        }
    }

    private final String id;

    final OpenedSession session;
    private final XmlSessionRouter manager;
}
