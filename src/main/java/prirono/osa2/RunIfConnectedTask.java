/*
 * Runs a held request only if the host's pull session exists and has started; otherwise this task
 * does nothing with it.
 */
package prirono.osa2;

public class RunIfConnectedTask implements Runnable {
	final PlaySession host;
	private final Runnable danglingRequest;
	RunIfConnectedTask(PlaySession host, Runnable danglingRequest) {
		this.host = host;
		this.danglingRequest = danglingRequest;
	}
	@Override
	public void run() {
		if(PlaySession.getPullSession(this.host) != null && PlaySession.getPullSession(this.host).isStarted()) {
			this.danglingRequest.run();
		}
	}
}
