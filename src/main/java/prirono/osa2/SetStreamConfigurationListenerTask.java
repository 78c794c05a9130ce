/*
 * Installs a stream configuration listener on the player's core when run, logging the call first.
 * The core is looked up when the task runs, not when it is created.
 */
package prirono.osa2;

import prirono.osa2.listeners.StreamConfigurationListener;

public class SetStreamConfigurationListenerTask implements Runnable {
	final StreamPlayer host;
	private final StreamConfigurationListener listener;
	SetStreamConfigurationListenerTask(StreamPlayer player, StreamConfigurationListener listener) {
		this.host = player;
		this.listener = listener;
	}
	@Override
	public void run() {
		StreamPlayer.getCore(this.host).log("setStreamConfigurationListener called", 15, "stmplw");
		StreamPlayer.getCore(this.host).streamConfigurationListener = this.listener;
	}
}
