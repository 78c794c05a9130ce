package prirono.osa2;

public class SetBufferSizeTask implements Runnable {
    final StreamPlayer player;
    private final int bufferSize;

    @Override
    public void run() {
        StreamPlayer.getCore(player).log("setBufferSize(" + bufferSize + ") called", 15, "stmplw");
        // The buffer size goes on the play messages as an attribute.
        StreamPlayer.getCore(player).setAttribute("buffersize", String.valueOf(bufferSize));
    }

    /**
     * The attribute holds the decimal text of the size, e.g. 4096 gives "4096".
     */
    SetBufferSizeTask(StreamPlayer player, int bufferSize) {
        this.player = player;
        this.bufferSize = bufferSize;
    }
}
