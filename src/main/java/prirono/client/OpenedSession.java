/*
 * Wraps a session that the remote peer opened, so that the router can pass it packets by id. The
 * constructor gives the wrapped XmlSession its listener, adds it as a child and arranges for a
 * SessionCloser to run on stop before it passes in the open packet. handlePacket ends the session
 * on a close packet, rejects a second open and forwards everything else. The closed and opened
 * flags are shared with SessionCloser through the static accessors, so the router drops the id
 * only once the remote close has arrived and the local close has been sent.
 */
package prirono.client;

import prirono.Event;
import prirono.EventOperation;
import prirono.Log;
import prirono.client.problem.Problem;
import prirono.client.problem.Problems;
import prirono.util.xml.XmlNode;

/**
 * A session opened by the remote peer. Packets received for it are passed to
 * its {@link XmlSession}; a close packet stops it.
 */
public final class OpenedSession extends EventOperation implements Session {

    public OpenedSession(XmlSessionRouter manager, String id, XmlSession session, XmlNode node) {

        super(manager.getComponent());
        this.handle = session;
        handle.setListener(listener);
        sessionId = id;
        this.manager = manager;
        addChildAndRegister(session);
        onStop(new SessionCloser(this, id, manager));
        session.accept(node);
    }

    @Override
    public void close() {
    }


    /**
     * Handles a packet received for this session.
     */
    @Override
      public void handlePacket(XmlNode elem) {
         if (closed) {
             Log.log("We received a packet from remote after a was closed", 10, "xmlcon");
             return;
         }
         // A packet without a cmd attribute matches neither branch and goes to the wrapped
         // session.
         String cmd = elem.getAttr("cmd", (String) null);
         
         if("close".equals(cmd)) {
             Problem problem = Problem.fromNode(elem, false);
             // Problem.fromNode can return null here, which is why GENERIC_ERROR is used as a
             // fallback.
             fail(problem==null ? Problems.GENERIC_ERROR :problem);
             closed  = true;
             // opened becomes true only after SessionCloser has sent its close; if that has not
             // happened yet, SessionCloser unregisters instead.
             if(opened)
                 manager.unregisterSession(sessionId);

         }
         else if("open".equals(cmd)) {
             fail(Problems.localProtocolError("Remote send a second " +
                     "open packet"));
         }
         else {
             handle.accept(elem);           
         }
     }


    static String getSessionId(OpenedSession session) {
        return session.sessionId;
    }

    static boolean tryHandle(OpenedSession session, Event event) {
        return  session.processEvent(event);
    }

    static void setOpened(OpenedSession session, boolean v) {
        session.opened=v;
    }

    static XmlSessionRouter getManager(OpenedSession session) { return session.manager; }

    static boolean isClosed(OpenedSession s) { return s.closed; }
    
    private XmlSession handle;
    private String sessionId;
    private XmlSessionRouter manager;
    private boolean closed = false;
    private boolean opened = false;
    private final SessionListener listener = new ListenerAdapter(this);
}
