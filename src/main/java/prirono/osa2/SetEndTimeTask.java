/*
 * Sets the end of a player's time range and leaves the start as it was.
 */
package prirono.osa2;

public class SetEndTimeTask implements Runnable {
    final StreamPlayer player;
    private final long endTime;

    @Override
    public void run() {
        StreamPlayer.getCore(player).log("setEndTime(" + endTime + ") called", 15, "stmplw");
        // The range object is handed to each play session that is created when the session gets a
        // client.
        StreamPlayer.getCore(player).setEndTime(endTime);
    }

    SetEndTimeTask(StreamPlayer player, long endTime) {
        this.player = player;
        this.endTime = endTime;
    }
}
