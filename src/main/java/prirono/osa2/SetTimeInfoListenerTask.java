package prirono.osa2;

import prirono.osa2.listeners.TimeInfoListener;

/**
 * Logs the call at level 15, then replaces the time info listener of the player's core.
 */
public class SetTimeInfoListenerTask implements Runnable {
    final StreamPlayer player;
    private final TimeInfoListener timeListener;

    @Override
    public void run() {
        StreamPlayer.getCore(player).log("setTimeInfoListener called", 15, "stmplw");
        // Time information is probed for it each time a URL is given.
        StreamPlayer.getCore(player).timeInfoListener = timeListener;
    }

    SetTimeInfoListenerTask(StreamPlayer player, TimeInfoListener timeListener) {
        this.player = player;
        this.timeListener = timeListener;
    }
}
