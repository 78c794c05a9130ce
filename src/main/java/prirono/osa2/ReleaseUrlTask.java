/*
 * Defers a call to tryReleaseUrl() for its host session.
 */
package prirono.osa2;

public class ReleaseUrlTask implements Runnable {
	final PlaySession host;
	ReleaseUrlTask(PlaySession host) {
		super();
		this.host = host;
	}
	@Override
	public void run() {
		PlaySession.tryReleaseUrl(this.host);
	}
}
