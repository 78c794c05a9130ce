package prirono.osa2;

/**
 * Only logs; nothing is sent to the client or retried.
 */
public class MissingTimedUrlTask implements Runnable {
    final StreamPlayer player;

    @Override
    public void run() {
        // getTimeInfo returned null; the timed URL is built from the listen information of the client.
        StreamPlayer.getCore(player).log("getTimeInfo called before the listen information arrived", 15, "stmplw");
    }

    MissingTimedUrlTask(StreamPlayer player) {
        this.player = player;
    }
}
