/*
 * Passes a player's enable flag to its session, logging the call first.
 */
package prirono.osa2;

public class SetEnabledTask implements Runnable {
    final StreamPlayer player;
    private final boolean enable;

    @Override
    public void run() {
        StreamPlayer.getCore(player).log("setEnabled(" + enable + ") called", 15, "stmplw");
        // True starts or resumes playing; false sends a pause only while the play session runs,
        // and otherwise does nothing.
        StreamPlayer.getCore(player).setEnabled(enable);
    }

    SetEnabledTask(StreamPlayer player, boolean enable) {
        this.player = player;
        this.enable = enable;
    }
}
