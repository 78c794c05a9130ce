/*
 * Base for sessions. accept passes each node to the subclass's handleNode while the session is
 * running and turns an OctoException into a failure. send passes nodes to the listener while the
 * session is running. Nodes that arrive after a stop are dropped without notice in both
 * directions.
 */
package prirono.client;

import prirono.EventOperation;
import prirono.SyncTSComponent;
import prirono.client.problem.Problems;
import prirono.collect.util.HashMap;
import prirono.util.OctoException;
import prirono.util.xml.XmlNode;

/**
 * Base for {@link XmlSession} implementations. Passes each node to
 * {@link #handleNode(XmlNode)} and stops on errors.
 */
public abstract class XmlSessionBase extends EventOperation implements XmlSession {

	public  XmlSessionBase(SyncTSComponent component) {
		super(component);
	}

	@Override
	public final void accept(XmlNode e) {
		if(!isStopped()) {
			// The key is the cmd attribute, or the node name if there is none.
			String m = e.getAttr("cmd", e.name());
			XmlHandler handler = (XmlHandler) handlers.get(m);
			try {
				handleNode(e);
			} catch (OctoException ex) {
				handleError(ex);
			}
		}
	}

	protected final void handleError(OctoException ex) {
		// Failing stops the session, and from then on accept and send ignore nodes.
		fail(Problems.fromThrowable(ex));
	}

	public final void send(XmlNode elem) {
		if(!isStopped()) {
			// The listener must be set through setListener before the first send.
			listener.accept(elem);			
		}
	}
	
	protected abstract void handleNode(XmlNode e) throws OctoException;

	
	@Override
	public final void setListener(SessionListener l) {
		listener = l;
	}
	
	private SessionListener listener;
	
	private final HashMap handlers = new HashMap();
}
