/*
 * Carries one seek position from a player to its session, logging the call first.
 */
package prirono.osa2;

public class SeekTask implements Runnable {
    final StreamPlayer player;
    private final long position;

    @Override
    public void run() {
        StreamPlayer.getCore(player).log("seekTo(" + position + ") called", 15, "stmplw");
        // Without a running play session, the stream listener is told that no seek happened.
        StreamPlayer.getCore(player).seekTo(position);
    }

    SeekTask(StreamPlayer player, long position) {
        this.player = player;
        this.position = position;
    }
}
