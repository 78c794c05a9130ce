package prirono.client;

import prirono.Assert;
import prirono.EventOperation;
import prirono.Lifecycle;
import prirono.Log;
import prirono.StopCause;
import prirono.SyncTSComponent;
import prirono.client.problem.Problem;
import prirono.client.problem.Problems;
import prirono.collect.util.HashMap;
import prirono.collect.util.MapCollection;
import prirono.util.AttributeReader;
import prirono.util.LongCounter;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

/**
 * Routes xml packets to sessions by their id. Open requests from the remote are
 * passed to the {@link SessionFactory} set using {@link #setSessionFactory(SessionFactory)};
 * if no session is created, a close packet is sent back.
 */
public final class XmlSessionRouter extends EventOperation implements SessionFactory, XmlSink, ProtocolConstants {

	private SessionFactory sessionFactory;
	private SessionListener listener;

    /**
     * The name prefixes generated ids, "m" or "s", so ids created by the two ends of a connection
     * do not collide.
     */
    public XmlSessionRouter(boolean master, SyncTSComponent component) {
        super(component);
        this.name = master ? "m" : "s";
    }

    public final void setSessionFactory(SessionFactory handler) {
        sessionFactory = handler;
    }

    @Override
    public final XmlSession create(String type, MapCollection map) {
        // The counter is static, so ids are unique across all routers in the process, e.g. "m1",
        // "m2".
        String id = name +  idGenerator.incrementAndGet();
        XmlConnect c = new XmlConnect(this, type, id);
        registerSession(c, id);
        return c;
    }

    /**
     * Starts a session and registers it under its id.
     * @param session
     * @param id
     */
    private void registerSession(Session session, String id) {
        // Started before it is put in the map, so packets are only routed to started sessions.
        start(session);
        sessions.put(id, session);
    }

    /**
     * The cause {@link #close()} stops the router and its sessions with.
     */
    public final void setStopCause(StopCause cause) {
        stopCause = cause;
    }

    /**
     * Stops the router and every session registered in it with the cause set by
     * {@link #setStopCause}: the connection under them broke down.
     */
    public final void close() {
        stop(stopCause);
        Object[] all = sessions.values();
        for (int i = 0; i < all.length; i++) {
            ((Lifecycle) all[i]).stop(stopCause);
        }
    }

    private StopCause stopCause = StopCause.STOP;

    public final void clearSessions() {
        if(!isStopped()) {
            Assert.reportAssertion(false, "prirono.client.xml.exchange.XmlSessionFactoryExchangeFromXmlExchange.java(XmlSessionFactoryExchangeFromXmlExchange.java:78)");
        }
        Dispatcher.dispatch(new ClearSessionsTask(this));
    }

    /**
     * Passes a received packet to the session with its id, or handles an open
     * request for a new session.
     */
    @Override
	public final void accept(XmlNode eLem) {
        // Routing order: a packet without id stops the router; a known id goes to its session; an
        // unknown id is only accepted with cmd "open".
        if (shouldLog(false, eLem))
            Log.log(name + " received:\n" + eLem.toXmlString(),
                    15, "xmlcon");
        String id = AttributeReader.getString(eLem, "id", null);
        if(id == null) {
            fail(Problems.localProtocolError("no id attribute"));
            return;
        }
        Session session = (Session) sessions.get(id);        
        if(session  != null) {
            session.handlePacket(eLem);
            return;
        }

        if("open".equals(eLem.getAttr("cmd", (String) null))) {
            String type = eLem.getAttr("type", (String) null);
            // Without a type, a factory or a created session, the open is refused with a close
            // packet carrying an unknown type problem.
            if(type !=null &&  sessionFactory != null) {
                HashMap results = new HashMap();
                results.put(SessionFactory.NODE, eLem);
                XmlSession create = sessionFactory.create(type, results);
                if(create != null) {
                    registerSession(new OpenedSession(this, id, create, eLem), id);
                    return;
                }
            }
            XmlNode failedOpen = new XmlNode("e").setAttr("id", id).setAttr("cmd", "close");
            Problem.addTo(failedOpen, Problems.unknownType(type));
            send(failedOpen);
        }
        else {
            Log.log("Recieved xml for unknown session " + id + "; ignores it.", 10, "xmlcon");
        }        
	}


	/**
	 * Removes a session.
	 * @param id
	 */
	final void unregisterSession(String id) {
        Log.log(name + " unregisters session " + id, 15, "xmlcon");
        sessions.remove(id);
	}


	/**
	 * @return True if the packet should be logged.
	 */
	protected boolean shouldLog(boolean b, XmlNodeView eLem) { return false; }


    static HashMap getSessions(XmlSessionRouter manager) {
        return manager.sessions;
    }


    private final HashMap sessions  = new HashMap();

	private final String name;
    private static final LongCounter idGenerator = new LongCounter(0L);

    /**
     * Requires setListener to have been called before the first packet is sent.
     */
    public final void send(XmlNode elem) {
        if (shouldLog(true, elem))
            Log.log(name + " send:\n" + elem.toXmlString(), 15, "xmlcon");
        listener.accept(elem);
    }

    public final void setListener(SessionListener l) {
        listener = l;
    }
    
}
