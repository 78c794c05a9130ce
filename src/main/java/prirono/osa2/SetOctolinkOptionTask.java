/*
 * Logs and applies an octolink option on the system thread by passing its name and value to the
 * player session's setPlayAttribute; StreamPlayer.setPlayAttribute queues a different task.
 */
package prirono.osa2;

public class SetOctolinkOptionTask implements Runnable {
    final StreamPlayer player;
    private final String optionName;
    private final String optionValue;

    @Override
    public void run() {
        StreamPlayer.getCore(player).log("Setting octolink option " + optionName + " to " + optionValue, 15, "stmplw");
        StreamPlayer.getCore(player).setPlayAttribute(optionName, optionValue);
    }

    SetOctolinkOptionTask(StreamPlayer streamPlayer, String optionName, String optionValue) {
        this.player = streamPlayer;
        this.optionName = optionName;
        this.optionValue = optionValue;
    }

}
