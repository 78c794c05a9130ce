package prirono.osa2;

import prirono.SyncTSComponent;
import prirono.client.ProtocolConstants;
import prirono.osa2.listeners.StreamHandle;
import prirono.util.xml.XmlNode;

/** This object is used for reporting stream start and dropped frames / buffer events in a controlled way, so that not
 *  too many such updates are sent. */
public final class QosReporter implements ProtocolConstants, StreamHandle {

	/** True once setReportedData() has been called. */
	private boolean updateReportSet;

	/** Content id, used as log category. */
	private final String pid;

	/** Number of times onPlayRequest() has been called. */
	private int playRequestCount;

	/** True in case that the API user has called reportStreamStart(). */
	private boolean streamStartCalled;

	/** True if a stream start reported now can be consumed. */
	private boolean streamStartReportable;
	/**
	 * Receives the qosurl, qosimage and qosupdate2 messages; they are only sent once
	 * markPlaySessionReady() has been called.
	 */
	private final PlaySession session;

	/** Time of the first play request, sent in the qosurl message. Value is -1 before we set it. */
	private long qosUrlTimestamp = -1;

	/** Time when stream start was reported, sent in the qosimage message. Value is -1 before we set it. */
	private long qosImageTimestamp = -1;

	/** True as soon as we send the qosurl message. */
	private boolean qosUrlSent;

	/** True as soon as we send the qosimage message. */
	private boolean qosImageSent;

	/** Sent as sendingqosimage in the qosurl message. Null until set. */
	private Boolean reportingStreamStart;

	/** Dropped frames information not sent yet. */
	private long droppedFrames;

	/** Number of times we did send a qosupdate2 message. Used to determine how much time we want to wait before
	 *  sending next one. */
	private int updateCount;

	/** if True, we want to report whether stream is buffering. */
	protected boolean buffering;

	/** if True, we want to report whether frames has dropped. */
	protected boolean dropped;

	/** Session clock time when we sent the latest update. Is 0 until we have sent one. */
	private long lastUpdateTime;

	/** True once the play session is ready for QoS messages. */
	private boolean playSessionReady;

	/** Creation time of this object, sent as tsuserrequest. */
	private final long requestTime;

	/**
	 * Runs the delayed qosupdate2 retries.
	 */
	private final SyncTSComponent scheduler;

	/**
	 * A single shared retry task, so a retry can be scheduled or checked without creating a new
	 * task each time.
	 */
	private final Runnable retryUpdate = new QosUpdateRetryTask(this);

	/** Specifies whether buffering and/or dropped frames are reported in update messages. Only the first call has an
	 *  effect. */
	public void setReportedData(boolean reportBuffering, boolean reportDropped) {
		if(!this.updateReportSet) {
			this.updateReportSet = true;
			this.dropped = reportDropped;
			this.buffering = reportBuffering;
			prirono.Log.log("Setting which QoS update data to report. Buffering: " + this.buffering + ", dropped: " + this.dropped, 15, this.pid);
			// Sends at once, ignoring the update delay; this does nothing until the play session
			// is ready.
			this.sendQosUpdate(0, true);
		} else {
			prirono.Log.log("Not setting which QoS update data to report, as we have already done that. " + "Arguments where Buffering: "
					+ reportBuffering + ", dropped: " + reportDropped + ". " + "+Already set where Buffering: " + this.buffering
					+ ", dropped: " + this.dropped + ".", 15, this.pid);
		}
	}

	/**
	 * The request time is taken here, so tsuserrequest is when this reporter was created, not when
	 * the first play request came in.
	 */
	QosReporter(PlaySession playSession, SyncTSComponent localScheduler, String pid) {
		this.session = playSession;
		this.pid = pid;
		this.requestTime = System.currentTimeMillis();
		this.scheduler = localScheduler;
		this.playRequestCount = 0;
	}

	/** Sends the qosurl message once, when the play session is ready and the timestamp is known. */
	private void sendQosUrl() {
		if(!this.playSessionReady) {
			prirono.Log.log("Could not send qosurl message as play sesion is not ready yet", 15, this.pid);
		} else if(this.qosUrlTimestamp == -1) {
			prirono.Log.log("Could not send qosurl message as we have no time stamp to send. ", 15, this.pid);
		} else if(this.qosUrlSent) {
			prirono.Log.log("Could not send qosurl message as we have already sent it once ", 15, this.pid);
		} else {
			XmlNode x = new XmlNode("e");
			x.setAttribute("cmd", "qosurl");
			// This is the time of the first play request, not the time this message is sent.
			x.setAttribute("tsnow", this.qosUrlTimestamp + "");
			// When setReportingStreamStart() was never called, the sendingqosimage attribute is
			// left out entirely.
			if(this.reportingStreamStart != null) {
				x.setAttribute("sendingqosimage", this.reportingStreamStart + "");
			}
			// Marked as sent before sendXml(), so a call back into this reporter during the send
			// cannot send it twice.
			this.qosUrlSent = true;
			this.session.sendXml(x);
		}
	}

	/** Called for each play request. */
	protected void onPlayRequest() {
		// Only the first play request is timed.
		this.playRequestCount++;
		// Later play requests, such as bitrate switches, neither move the timestamp nor resend
		// qosurl.
		if(this.playRequestCount == 1) {
			this.qosUrlTimestamp = System.currentTimeMillis();
			this.sendQosUrl();
		}
	}

	/**
	 * Returns null unless the pull session exists and is active; callers must handle null.
	 */
	protected XmlNode createQosPlayNode(PullStreamSession localPullSession) {
		XmlNode retNode;
		if(localPullSession != null && localPullSession.isActive()) {
			retNode = new XmlNode("qosplay");
			retNode.setAttribute("timescale", "system");
			retNode.setAttribute("tsnow", System.currentTimeMillis() + "");
			retNode.setAttribute("tsopen", localPullSession.pullSession.getOpenTime() + "");
			retNode.setAttribute("tsisopen", localPullSession.pullSession.getIsOpenTime() + "");
			retNode.setAttribute("tsuserrequest", this.requestTime + "");
		} else {
			prirono.Log.log("Could not append qosplay node to play message as we have no open pull session session yet. ", 10, this.pid);
			retNode = null;
		}
		return retNode;
	}

	/** Sends the qosimage message once, when the play session is ready and stream start has been reported. */
	private void sendQosImage() {
		if(!this.playSessionReady) {
			prirono.Log.log("Could not send qosimage message as play sesion is not ready yet", 15, this.pid);
		} else if(this.qosImageSent) {
			prirono.Log.log("Could not send qosimage message as we have already sent it once ", 15, this.pid);
		} else if(this.qosImageTimestamp == -1) {
			prirono.Log.log("Could not send qosimage message as we have no data to send (yet). ", 15, this.pid);
		} else {
			XmlNode xml = new XmlNode("e");
			xml.setAttribute("cmd", "qosimage");
			xml.setAttribute("tsnow", this.qosImageTimestamp + "");
			this.qosImageSent = true;
			this.session.sendXml(xml);
		}
	}

	/** Reports that the stream has started; only the first call has an effect. */
	public void reportStreamStart() {
		if(this.streamStartCalled) {
			prirono.Log
					.log("API user called eventStreamStart() more than once for the same QosStatistic object (i.e. same pid); Ignoring. ", 15, this.pid);
		} else {
			this.streamStartCalled = true;
			// The call is still counted as made, so a later reportable window cannot be used by a
			// second call.
			if(!this.streamStartReportable) {
				prirono.Log.log("Someone tried to report stream start for the first time for a pid, but we are not able to consume it right "
						+ "now. I.e. the latest gotUrl() call that this QosStatistic object was provided "
						+ "in, was not caused directly by a play request (e.g. an auto-bitrate change) and " + "after that someone tried to set stream start.", 10, this.pid);
			} else {
				if(this.qosImageTimestamp != -1) {
					prirono.Log.log("Someone tried to report stream start more than once! ", 10, this.pid);
				} else {
					this.qosImageTimestamp = System.currentTimeMillis();
					this.sendQosImage();
				}
			}
		}
	}

	/**
	 * Static entry point so QosUpdateRetryTask can reach the private sendQosUpdate().
	 */
	static void sendUpdateFor(QosReporter qosReporter, long bufMillis, boolean overrideElapsedTime) {
		qosReporter.sendQosUpdate(bufMillis, overrideElapsedTime);
	}

	/** Sends a qosupdate2 message. If one was sent recently, and overrideElapsedTime is false, a retry is scheduled
	 *  instead. */
	private void sendQosUpdate(long bufMillis , boolean overrideElapsedTime ) {
		if(!this.playSessionReady) {
			prirono.Log.log("Could not send qosupdate2 message as the play session is not ready yet. ", 10, this.pid);
		}else if(!this.updateReportSet) {
			prirono.Log.log("Could not send qosupdate2 message as we must wait for the API user to specify which updates will be reported", 15,
					this.pid);
		} else {
			if(!this.buffering && !this.dropped) {
				prirono.Log.log("Could not send qosupdate2 message as OSA user has specified that no update values are reported. ", 15, this.pid);
			} else {
				// A bufMillis of 0 counts as no buffering data to report.
				boolean haveBuffering = this.buffering && bufMillis > 0;
				boolean haveDropped = this.dropped && this.droppedFrames > 0;
				// The first update (lastUpdateTime of 0) is sent even with nothing to report, so
				// the server gets an initial update.
				if(!haveBuffering && !haveDropped && this.lastUpdateTime != 0) {
					prirono.Log.log("Could not send qosupdate2 message as we have no data to send. ", 15, this.pid);
				} else {
					long now = this.session.component.getStoredTime();
					// The wait between updates is 10 s for the first five updates and 60 s after
					// that; an override skips this wait.
					if(this.lastUpdateTime > 0 ) {
						if( !overrideElapsedTime) {							
							long localNextSendTime = this.lastUpdateTime + this.updateDelay();
							if(localNextSendTime > now) {
								// Sent recently; try again once the delay has passed.
								long waitFor = localNextSendTime - now;
								prirono.Log.log("Will not send qosupdate2 message now as we did it not so long ago. " + "Trying agian in " + waitFor
										+ " millis", 15, this.pid);
								this.scheduler.scheduleDelayed(waitFor, this.retryUpdate);
								return;
							}
						}
					}
					// A retry that is already queued is cancelled, as this update is sent now.
					this.scheduler.cancel(this.retryUpdate);
					XmlNode x = new XmlNode("e");
					x.setAttribute("cmd", "qosupdate2");
					if(this.buffering) {
						// bufcount is 1 if there was a buffering event, else 0. Both millis fields
						// carry the same value.
						x.setAttribute("bufcount", bufMillis == 0 ? "0" : "1");
						x.setAttribute("bufmillis", "" + bufMillis);
						x.setAttribute("bufeventmillis", "" + bufMillis);
					}
					if(this.dropped) {
						x.setAttribute("droppedframes", "" + this.droppedFrames);
						// Dropped frames are reset only once they have been put in a message, so
						// they build up across skipped or postponed updates.
						this.droppedFrames = 0;
					}
					// tsnow is wall-clock time, while lastUpdateTime uses the session clock for
					// pacing.
					x.setAttribute("tsnow", System.currentTimeMillis() + "");
					prirono.Log.log("Sending qosupdate2 message: " + x.toXml(), 15, this.pid);
					this.lastUpdateTime = now;
					this.updateCount++;
					this.session.sendXml(x);
				}
			}
		}
	}
	protected void setStreamStartReportable(boolean streamStartReportable) {
		this.streamStartReportable = streamStartReportable;
	}

	/** True if reportStreamStart() has been called. */
	public boolean isStreamStartCalled() {
		return this.streamStartCalled;
	}

	/** Sets the sendingqosimage value of the qosurl message; has no effect once the qosurl timestamp is set. */
	protected void setReportingStreamStart(Boolean reportingStreamStart) {
		if(this.qosUrlTimestamp == -1) {
			this.reportingStreamStart = reportingStreamStart;
		} else {
			prirono.Log.log("setReportingStreamStart(" + reportingStreamStart + ") called after setGotUrl(), so it has no effect.", 10, this.pid);
		}
	}

	/**
	 * Sends whatever became ready before the session was ready; each send method checks its own
	 * preconditions again.
	 */
	protected void markPlaySessionReady() {
		this.playSessionReady = true;
		this.sendQosUpdate( 0, true);
		this.sendQosUrl();
		this.sendQosImage();
	}

	private long updateDelay() {
		// Example: updates 0 to 4 wait 10000 ms, from the fifth on 60000 ms.
		return this.updateCount < 5 ? 10000 : 60000;
	}


}
