package prirono.osa2;

import prirono.Failure;

/**
 * Runs when the push open completes: the push session becomes active, or fails as the open did.
 */
public class PushOnOpenTask implements Runnable {
	final PushSession session;
	PushOnOpenTask(PushSession session) {
		this.session = session;
	}
	@Override
	public void run() {
		final PushOpenSession pusher = PushSession.getPusher(session);
		if (pusher.isSucceeded()) {
			// On success the session's pending tasks run.
			session.runPendingTasks();
		} else if (pusher.getFailure() instanceof Failure) {
			PushSession.fail(session, (Failure) pusher.getFailure());
		} else {
			PushSession.failWithCode(session, 40029, pusher.getFailure());
		}
	}
}
