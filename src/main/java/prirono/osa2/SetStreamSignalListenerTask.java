package prirono.osa2;

import prirono.osa2.listeners.StreamSignalListener;

/**
 * Runnable that installs a stream signal listener on the player's implementation when it runs.
 */
public class SetStreamSignalListenerTask implements Runnable {
	final StreamPlayer host;
	private final StreamSignalListener signalListener;
	SetStreamSignalListenerTask(StreamPlayer player, StreamSignalListener listener) {
		this.host = player;
		this.signalListener = listener;
	}
	@Override
	public void run() {
		// The log text and the assignment both act on whatever getCore() returns when the
		// task runs.
		StreamPlayer.getCore(this.host).log("setStreamSignalListener called", 15, "stmplw");
		StreamPlayer.getCore(this.host).streamSignalListener = this.signalListener;
	}
}
