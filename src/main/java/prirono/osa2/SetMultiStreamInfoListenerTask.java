/*
 * Installs a multi-stream info listener on the player's core when run, logging the call first. The
 * core is looked up when the task runs, not when it is created.
 */
package prirono.osa2;

import prirono.osa2.listeners.MultiStreamInfoListener;

public class SetMultiStreamInfoListenerTask implements Runnable {
	final StreamPlayer host;
	private final MultiStreamInfoListener listener;
	SetMultiStreamInfoListenerTask(StreamPlayer player, MultiStreamInfoListener listener) {
		this.host = player;
		this.listener = listener;
	}
	@Override
	public void run() {
		StreamPlayer.getCore(this.host).log("setMultiStreamInfoListener called", 15, "stmplw");
		StreamPlayer.getCore(this.host).multiStreamInfoListener = this.listener;
	}
}
