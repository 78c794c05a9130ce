/*
 * Installs a user metadata listener on the player's core when run, after logging. The core is
 * looked up when the task runs, not when it is created.
 */
package prirono.osa2;

import prirono.osa2.listeners.UMetaDataListener;

public class SetUMetaDataListenerTask implements Runnable {
	final StreamPlayer host;
	private final UMetaDataListener listener;
	SetUMetaDataListenerTask(StreamPlayer player, UMetaDataListener listener) {
		this.host = player;
		this.listener = listener;
	}
	@Override
	public void run() {
		StreamPlayer.getCore(this.host).log("setUMetaDataListener called", 15, "stmplw");
		StreamPlayer.getCore(this.host).uMetaDataListener = this.listener;
	}
}
