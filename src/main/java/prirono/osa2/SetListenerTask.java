/*
 * Queued by StreamPlayer.setListener; on the system thread it logs the call and replaces the
 * player session's stream listener with the given one.
 */
package prirono.osa2;

import prirono.osa2.listeners.StreamListener;

public class SetListenerTask implements Runnable {
    final StreamPlayer player;
    private final StreamListener listener;

    @Override
    public void run() {
        StreamPlayer.getCore(player).log("setListener called", 15, "stmplw");
        StreamPlayer.getCore(player).streamListener = listener;
    }

    SetListenerTask(StreamPlayer player, StreamListener listener) {
        this.player = player;
        this.listener = listener;
    }

}
