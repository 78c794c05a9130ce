package prirono.osa2;

/**
 * Applies a player-validation option to the core of the player when run, with the values captured
 * at creation.
 */
public class PlayerValidationTask implements Runnable {
    final StreamPlayer player;
    private final String method;
    private final String key;

    @Override
    public void run() {
        StreamPlayer.getCore(player).log("setSessionOption called", 15, "stmplw");
        // The option names the method and the key the client's player validation is answered with.
        StreamPlayer.getCore(player).setValidation(method, key);
    }

    PlayerValidationTask(StreamPlayer player, String method, String key) {
        this.player = player;
        this.method = method;
        this.key = key;
    }
}
