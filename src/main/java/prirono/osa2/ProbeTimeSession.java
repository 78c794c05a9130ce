/*
 * Sends one probetime request over a PlaySession and waits for the timeinfo reply whose tid
 * matches the tracking id. The owner must call setPid() before starting. The reply arrives through
 * handleTimeInfo(), which parses it into live or on-demand time info, finishes the operation and
 * passes the result to the TimeInfoListener given at construction.
 */
package prirono.osa2;

import prirono.EventOperation;
import prirono.client.ProtocolConstants;
import prirono.client.problem.Problems;
import prirono.osa2.listeners.TimeInfoListener;
import prirono.util.AttributeReader;
import prirono.util.OctoException;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

public final class ProbeTimeSession extends EventOperation implements ProtocolConstants {

	/** The pid of the probe; must be set before start. */
	private String pid = null;

	/** When false, logsua=false and logpm=false are sent with the probe. */
	public boolean logEnabled = false;
	private PlaySession session;
	

	@Override
	protected void onStart() {
		// onStart() fails unless setPid() was called with a non-null value first.
		if (this.pid == null) {
			fail(Problems.localInterruptedError("Pid of probetime must be set before calling start."));
			return;
		} else {
			XmlNode x = new XmlNode("e");
			x.setAttribute("cmd", "probetime");
			x.setAttribute("tid", trackingId);
			x.setAttribute("pid", this.pid);
			if(!this.logEnabled) {
				x.setAttribute("logsua", "false");
				x.setAttribute("logpm", "false");
			}
			this.session.sendXml(x);
		}

	}

	/** Returns false if it was not handled by this one, true if it was. */
	public boolean handleTimeInfo(XmlNode x) {
		// Only a timeinfo for this tracking id is taken, and only while unfinished; a node missing
		// cmd or tid compares as empty text and is left unhandled.
		if (!this.isFinished() && x.getAttribute("cmd", "").equals("timeinfo") && x.getAttribute("tid", "").equals(trackingId)) {
			x.setAttribute("hasBeenHandled", "true");
			TimeInfo timeInfo;
			try {
				timeInfo = parseTimeInfo(x);
			} catch (OctoException ex) {
				fail(Problems.protocolError("Could not parse timeinfo message: " + ex.getMessage()));
				// After a parse failure the operation is also finished with 40099, and the node
				// still counts as handled.
				finish(40099);
				return true;
			}
			session.log("timeinfo: Got " + timeInfo, 15);
			// finish(40001) is called before the listener is notified.
			finish(40001);
			timeInfoListener.gotTimeInfo(timeInfo);
			return true;
		} else {
			return false;
		}

	}

	private String trackingId;
	private TimeInfoListener timeInfoListener;

	public ProbeTimeSession(PlaySession session, String trackingId, TimeInfoListener timeInfoListener) {
		super(session.component);
		this.session = session;
		this.trackingId = trackingId;
		this.timeInfoListener = timeInfoListener;
	}

	protected static TimeInfo parseTimeInfo(XmlNode x) throws OctoException {
		// A reply without wallclock yields -1. A VOD child selects on-demand info; otherwise the
		// whole node is read as live info.
		long wallClock = AttributeReader.getLong(x, "wallclock", -1);
		XmlNodeView vodTag = x.getChild("VOD", (XmlNodeView) null);
		if (vodTag == null) {
			return new TimeInfoLive(wallClock, x);
		} else {
			return new TimeInfoOnDemand(wallClock, vodTag);
		}
	}

	protected void setPid(String pid) {
		this.pid = pid;
	}

}
