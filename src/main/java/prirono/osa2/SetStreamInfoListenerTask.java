/*
 * Installs a stream info listener on the player's core when run, after logging. The core is looked
 * up when the task runs, not when it is created.
 */
package prirono.osa2;

import prirono.osa2.listeners.StreamInfoListener;

public class SetStreamInfoListenerTask implements Runnable {
	final StreamPlayer host;
	private final StreamInfoListener listener;
	SetStreamInfoListenerTask(StreamPlayer player, StreamInfoListener listener) {
		this.host = player;
		this.listener = listener;
	}
	@Override
	public void run() {
		StreamPlayer.getCore(this.host).log("setMultiStreamInfoListener called", 15, "stmplw");
		StreamPlayer.getCore(this.host).streamInfoListener = this.listener;
	}
}
