/*
 * Performs the open handshake of a push session. On start it takes exclusive xml input from the
 * parent and sends an open command built from the parent's url, stream type, ingest parameters and
 * optional stream name and id. It finishes on isopen, and passes other commands to the parent's
 * dispatcher until then.
 */
package prirono.osa2;

import prirono.EventOperation;
import prirono.client.ProtocolConstants;
import prirono.client.SessionListener;
import prirono.util.xml.XmlNode;

public final class PushOpenSession extends EventOperation implements SessionListener, ProtocolConstants {

	private PushSession parent;

	@Override
	public void accept(XmlNode x) {
		// Once finished, incoming nodes are ignored without logging.
		if(!isFinished()) {
			String cmd = x.getAttribute("cmd", "");
			if(cmd.equals("isopen")) {
				parent.log("Push session is open.", 15);
				finish(40001);
			} else {
				if(!parent.dispatchXml(x)) {
					parent.log("Got cmd " + cmd + " while waiting for isopen", 15);
				}
			}
		}
	}

	@Override
	protected void onStart() {
		addStopListener(parent.registerReceiver(this, true));
		XmlNode x = new XmlNode("e");
		x.setAttribute("cmd", "open");
		x.setAttribute("type", "push");
		x.setAttribute("unexpandedoctolink", parent.fullUrl);
		x.setAttribute("url", parent.streamType);
		
		XmlNode ingest = new XmlNode("ingest");
		if(parent.streamParams != null && !parent.streamParams.isEmpty()) {
			ingest.addAttributes(parent.streamParams);
		}
		x.addChild(ingest);

		// An empty stream name is treated as absent; a stream id is sent twice, as localput and as
		// pm.embed.
		boolean hasStreamName = parent.streamName != null && parent.streamName.length() != 0;
		boolean hasStreamId = parent.streamId != null;

		if(hasStreamName) {
			x.setAttribute("ppsw", parent.streamName);
		}
		if(hasStreamId) {
			x.setAttribute("localput", parent.streamId);
			x.setAttribute("pm.embed", parent.streamId);
		}
		parent.sendWithParams(x);
	}

	public PushOpenSession(PushSession parent) {
		super(parent.component);
		this.parent = parent;
	}
}
