/*
 * Runs on the system thread: it logs the request and stores the given listener as the player
 * session's frame time-info listener, replacing any earlier one.
 */
package prirono.osa2;

import prirono.osa2.listeners.TimeInfoListener;

public class RequestTimeInfoTask implements Runnable {
    final StreamPlayer player;
    private final TimeInfoListener timeListener;

    @Override
    public void run() {
        StreamPlayer.getCore(player).log("requestTimeInfoOnNewFrame called", 15, "stmplw");
        StreamPlayer.getCore(player).frameTimeInfoListener = timeListener;
    }

    RequestTimeInfoTask(StreamPlayer player, TimeInfoListener timeListener) {
        this.player = player;
        this.timeListener = timeListener;
    }
}
