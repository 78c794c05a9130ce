package prirono.osa2;

/**
 * Runs when the play controller has completed, that is when the player is chosen, and starts the
 * play session.
 */
public class PlayStartTask implements Runnable {
	final PullStreamSession session;
	PlayStartTask(PullStreamSession session) {
		this.session = session;
	}
	@Override
	public void run() {
		final PlaySession play = session.getPlayingSession();
		// Does nothing when no play session is set or it has already started, so running this task
		// twice starts play once.
		if (play != null && !play.isStarted()) play.start();
	}
}
