package prirono.osa2;

/**
 * Only logs; nothing is sent to the client or retried.
 */
public class MissingUrlTask implements Runnable {
    final StreamPlayer player;

    @Override
    public void run() {
        // getOption returned null; the URL options come with the listen information of the client.
        StreamPlayer.getCore(player).log("getOption called before the listen information arrived", 15, "stmplw");
    }

    MissingUrlTask(StreamPlayer player) {
        this.player = player;
    }
}
