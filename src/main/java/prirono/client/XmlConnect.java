/*
 * A session created locally that connects the local user and the remote peer. Outgoing nodes go
 * through handleNode: a close is refused, "open" must be the first command that is not a status
 * command and may appear only once, and every node gets the session id before the router sends it.
 * Incoming packets go through handlePacket: a close ends the session, "isopen" must be the first
 * command that is not a status command and may appear only once, and the others are passed to the
 * listener. The id is removed from the router through notifyClosed once the open has been sent and
 * the session is closed.
 */
package prirono.client;

import prirono.Assert;
import prirono.Log;
import prirono.client.problem.Problem;
import prirono.client.problem.Problems;
import prirono.util.OctoException;
import prirono.util.xml.XmlNode;

/** 
 * A locally created {@link Session} that sends an open message to the remote peer.
 */
public final class XmlConnect extends XmlSessionBase implements Session {
    @Override
	public void handlePacket(XmlNode elem) {
        if (closed) {
            Log.log("We received a packet from remote after a close", 10, "xmlcon");
            return;
        }
        String cmd = elem.getAttr("cmd", (String) null);

        if("close".equals(cmd)) {
            closed = true;
            // fail is skipped when the session has already stopped.
            if(!isStopped())
                fail(Problem.fromNode(elem, true));
            if(opened)
                notifyClosed(this);
        }
        else {
            if(cmd != null && !cmd.startsWith("status")) {
                // For example, a first "isopen" compares true with false and passes. A second
                // "isopen" compares true with true and fails. A "data" command before any "isopen"
                // compares false with false and fails. Commands that are null or start with
                // "status" skip the check.
                if(("isopen".equals(cmd) == isOpenSeen)) {
                fail(Problems.localProtocolError("We expect to receive an " +
                        "isopen message exacly once; we received unexpected message " + cmd + " from peer"));
                return;
                 }
                isOpenSeen = true;
            }
            send(elem);
        }
	}

	/**
     * @param type 
     * @param id 
     */
    public XmlConnect(XmlSessionRouter router, String type, String id) {
        super(router.getComponent());
        this.router = router;
        this.type = type;
        this.id = id;
        onStop(new Dispatcher(this, id, router));
        addStopListener(new ConnectTask(this, router, id));
    }
    
    @Override
    public void close() {
    	if (!isStopped()) {
    		Assert.reportAssertion(false, "prirono.client.xml.exchange.XmlConnect.java(XmlConnect.java:89)");
    	}
    	// close is expected only after the session has stopped. The closed flag makes sure the id
    	// is unregistered at most once, whether the peer's close or this call comes first.
    	if(opened && !closed) {
    		closed = true;
    		notifyClosed(this);
    	}
    }
    
    @Override
    protected void handleNode(XmlNode e) throws OctoException {
    	String cmd = e.getAttr("cmd", (String) null);
    	if("close".equals(cmd))
    		throw new OctoException(e, "User should not send close messages");
    	
    	boolean shouldBeOpen =  "open".equals(cmd);
    	// This mirrors the isopen check. An "open" while not yet opened compares true with false
    	// and passes. A second "open" compares true with true and throws, and any other command
    	// before the open compares false with false and throws.
    	if( cmd != null && !cmd.startsWith("status") &&
    			(shouldBeOpen == opened)) {
    		throw new OctoException(e, "An open message must be sent " +
    				"as the first message only; we were about to send an " +
    				"unexpected " + cmd + " message to peer");
    	}

    	if(shouldBeOpen) {
    		// The type the session was created with applies unless the open names its own type.
    		if(e.getAttr("type", (String) null) == null)
    			e.setAttr("type", type);
    		opened = true;
    		Assert.reportAssertion(isOwner(this), "prirono.client.xml.exchange.XmlConnect.java(XmlConnect.java:79)");
    	}
    	// The id is set on every outgoing node and replaces any id the caller put there.
    	e.setAttr("id", ""+ id);
    	router.send(e);    
    }

    @Override
	public String toString(){ return id; }

    /**
     * Removes the session from the router once the peer knows it is closed.
     */
    private void notifyClosed(XmlConnect connect) {
        router.unregisterSession(connect.id);
    }

    /**
     * True while the router holds the session under its id.
     */
    private boolean isOwner(XmlConnect connect) {
        // The check compares identity, so a different session under the same id does not count.
        return XmlSessionRouter.getSessions(router).get(connect.id) == connect;
    }

    static boolean isOpened(XmlConnect connect) {
        return connect.opened;
    }
    
    private XmlSessionRouter router;
    private boolean opened = false;
    private boolean closed = false;
    private boolean isOpenSeen = false;
    private String id;
	private String type;
}
