/*
 * Copies the current range start and end from the pull session's play controller into the host
 * session's stream parameters.
 */
package prirono.osa2;

public class RefreshRangeTask implements Runnable {
	final PlaySession host;
	RefreshRangeTask(PlaySession host) {
		super();
		this.host = host;
	}
	@Override
	public void run() {
		RangeInfo range = PlaySession.getPullSession(this.host).playController.getRangeInfo();
		PlaySession.getStreamParams(this.host).setRange(range.start, range.end);
	}
}
