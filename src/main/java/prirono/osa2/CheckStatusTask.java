/*
 * Refreshes the host session's base stream info or stream info when the matching tracked states
 * report a change.
 */
package prirono.osa2;

public class CheckStatusTask implements Runnable {
	final PlaySession host;
	CheckStatusTask(PlaySession host) {
		super();
		this.host = host;
	}
	@Override
	public void run() {
		// The single | evaluates both hasChanged() calls on every run, even when the first already
		// returns true.
		if(PlaySession.getBaseStreamState(this.host).hasChanged() | PlaySession.getRateState(this.host).hasChanged()) {
			PlaySession.refreshBaseStreamInfo(this.host);
		}
		if(PlaySession.getSourceState(this.host).hasChanged() | PlaySession.getMcastState(this.host).hasChanged()) {
			PlaySession.refreshStreamInfo(this.host);
		}
	}
}
