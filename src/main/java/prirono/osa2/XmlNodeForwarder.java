/*
 * Passes each xml node received on a connected socket to the XmlSocketConnection of the owning
 * ConnectTask.
 */
package prirono.osa2;

import prirono.client.SessionListener;
import prirono.util.xml.XmlNode;

public class XmlNodeForwarder implements SessionListener {
	final ConnectTask owner;
	@Override
	public void accept(XmlNode xml) {
		XmlSocketConnection.receive(this.owner.host, xml);
	}
	XmlNodeForwarder(ConnectTask owner) {
		this.owner = owner;
	}
}
