/*
 * Sends a probestatus request through a stream session and waits, as a non-exclusive receiver, for
 * a status reply, which it turns into a ProbeReport before finishing. parseProbeStatus() only
 * accepts replies for push sessions and picks a status code from the time since start, the given
 * status and the userdescription text. getProbeResult() returns null until finished, and a
 * no-reply report if the probe finished without a parsed reply.
 */
package prirono.osa2;

import prirono.EventOperation;
import prirono.client.ProtocolConstants;
import prirono.client.SessionListener;
import prirono.client.StatusRegistry;
import prirono.util.OctoException;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

public final class XmlProbeSession extends EventOperation implements SessionListener, ProtocolConstants {

	private StreamSession parent;

	/** When false, logsua=false and logpm=false are sent with the probe. */
	public boolean logEnabled = true;

	/** Result of the probe, set when a status reply has been parsed. */
	private ProbeReport probeResult = null;
	private final ProbeReport status;

	private final byte probeType;

	public static boolean parseProbeStatus(StreamSession parent, XmlNodeView x, ProbeReport result, ProbeReport status) {
		boolean retVal = false;
		if(x.getAttribute("cmd", "").equals("status")) {
			if(parent instanceof PushSession) {
				retVal = true;
				result.setStatus(null, 4, null, false);
				boolean hasStatuses = StatusRegistry.hasStatuses(x);
				if(hasStatuses) {
					try {
						result.setStatusRegistry(new StatusRegistry(x));
					} catch(OctoException e) {
						result.setStatus("Internal probe parse error occurred. ", 0, e.toString(), false);
						return true;
					}
				}
				// If the start time is -1 and the description lacks one of the three Ok markers,
				// Integer.MAX_VALUE is passed on as the code.
				int code = Integer.MAX_VALUE;
				if(parent.getStartTime() != -1) {
					// Code is 2 within 10000 ms of start when no status was given, otherwise 0.
					code = parent.component.getStoredTime() - parent.getStartTime() <= 10000 && status == null ? 2 : 0;
				}
				String userdescription = x.getAttribute("userdescription", (String)null);
				String log = null;
				if(userdescription == null) {
					userdescription = "No description available. ";
					log = "No userdescription in xml probe reply. ";
					code = 0;
				} else {
					// A description containing Src:Ok, Push:Ok and Backend:Ok gives code 4
					// whatever the timing.
					if(userdescription.indexOf("Src:Ok") != -1 && userdescription.indexOf("Push:Ok") != -1 && userdescription.indexOf("Backend:Ok") != -1) {
						code = 4;
					}
				}
				result.setStatus(userdescription, code, log, !hasStatuses);
			}
		}
		return retVal;
	}

	public XmlProbeSession(StreamSession parent, ProbeReport status, byte probeType) {
		super(parent.component);
		this.parent = parent;
		this.status = status;
		this.probeType = probeType;
	}

	@Override
	protected void onStart() {
		XmlNode x = new XmlNode("e");
		// The task returned at registration removes this receiver again once the probe is done.
		addStopListener(this.parent.registerReceiver(this, false));
		x.setAttribute("cmd", "probestatus");
		if(!this.logEnabled) {
			x.setAttribute("logsua", "false");
			x.setAttribute("logpm", "false");
		}
		this.parent.sendNode(x);
	}

	public ProbeReport getProbeResult() {
		if(isFinished()) {
			if(this.probeResult == null) {
				// The fallback report is built once and then returned on later calls.
				this.probeResult = new ProbeReport(this.parent.describe(), this.probeType);
				this.probeResult.setStatus("No description available. ", 0, "Xml probe shutdown without having gotten a reply. ", true);
			}
			return this.probeResult;
		} else {
			return null;
		}
	}

	@Override
	public void accept(XmlNode x) {
		if(!this.isFinished()) {
			ProbeReport pr = new ProbeReport(this.parent.describe(), this.probeType);
			// Replies that are not push status replies are ignored, and the probe keeps waiting.
			if(parseProbeStatus(this.parent, x, pr, this.status)) {
				// Mark the message as handled for other receivers.
				x.setAttribute("hasBeenHandled", "true");
				this.probeResult = pr;
				finish(40001);
			}
		}
	}
}
