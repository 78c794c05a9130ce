package prirono.osa2;

/**
 * Runs when the pull open completes: a failed open fails the session; an open one sends the
 * options set so far and goes on to play.
 */
public class SetupPlayingTask implements Runnable {
	final PullStreamSession session;
	SetupPlayingTask(PullStreamSession session) {
		this.session = session;
	}
	@Override
	public void run() {
		// A failed open stops here, and no options or play go out on it.
		if (!session.pullSession.isSucceeded()) {
			PullStreamSession.reportFailure(session, session.pullSession);
			return;
		}
		session.log("Pull session is open, authid " + session.pullSession.getAuthId(), 15);
		// Options are sent before tryPlay, so the play is issued only after they have gone out.
		PullStreamSession.sendOptions(session);
		PullStreamSession.tryPlay(session);
	}
}
