package prirono.osa2;

/**
 * Runs when the pull open completes: a failed open fails the session; an open one sends the
 * options set so far and goes on to play.
 */
public class SetupPlayingTask implements Runnable {
	final PullSession2 session;
	SetupPlayingTask(PullSession2 session) {
		this.session = session;
	}
	@Override
	public void run() {
		if (!session.pullSession.isSucceeded()) {
			PullSession2.reportFailure(session, session.pullSession);
			return;
		}
		session.log("Pull session is open, authid " + session.pullSession.getAuthId(), 15);
		PullSession2.sendOptions(session);
		PullSession2.tryPlay(session);
	}
}
