/*
 * When run, logs the call and sends the pause command through the core of the player.
 */
package prirono.osa2;

public class PauseTask implements Runnable {
    final StreamPlayer player;

    @Override
    public void run() {
        StreamPlayer.getCore(player).log("pause called", 15, "stmplw");
        StreamPlayer.getCore(player).sendCommand(PlaySession.PAUSE);
    }

    PauseTask(StreamPlayer player) {
        this.player = player;
    }
}
