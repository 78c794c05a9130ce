/*
 * Sets the start of a player's time range, keeping the end it already has.
 */
package prirono.osa2;

public class SetStartTimeTask implements Runnable {
    final StreamPlayer player;
    private final long startTime;

    @Override
    public void run() {
        StreamPlayer.getCore(player).log("setStartTime(" + startTime + ") called", 15, "stmplw");
        // RangeInfo holds -1 for an open start, and that is the value until this runs.
        StreamPlayer.getCore(player).setStartTime(startTime);
    }

    SetStartTimeTask(StreamPlayer player, long startTime) {
        this.player = player;
        this.startTime = startTime;
    }
}
