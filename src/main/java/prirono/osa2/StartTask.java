/*
 * Starts a player's session if needed, resumes a running play session, or else renews the session.
 */
package prirono.osa2;

public class StartTask implements Runnable {
    final StreamPlayer player;

    @Override
    public void run() {
        StreamPlayer.getCore(player).log("start called", 15, "stmplw");
        StreamPlayer.getCore(player).startPlaying();
    }

    StartTask(StreamPlayer player) {
        this.player = player;
    }
}
