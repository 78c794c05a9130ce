package prirono.osa2;

/**
 * Runs when a status probe completes and hands its result to the listener.
 */
public class StatusProbeDoneTask implements Runnable {
	final StreamSession session;
	private final XmlProbeSession probe;
	private final StatusListener listener;
	private final byte probeType;
	StatusProbeDoneTask(StreamSession session, XmlProbeSession probe, StatusListener listener, byte probeType) {
		this.session = session;
		this.probe = probe;
		this.listener = listener;
		this.probeType = probeType;
	}
	@Override
	public void run() {
		// The probe type is logged as its byte value and does not change what the listener gets.
		session.log("Status probe " + probeType + " done.", 15);
		// The listener is called without a null check, so it must be set.
		listener.onStatus(probe.getProbeResult());
	}
}
