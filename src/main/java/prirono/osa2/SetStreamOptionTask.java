/*
 * Records one stream option of a player, logging its name and value first.
 */
package prirono.osa2;

public class SetStreamOptionTask implements Runnable {
    final StreamPlayer player;
    private final String optionName;
    private final String optionValue;

    @Override
    public void run() {
        StreamPlayer.getCore(player).log("Setting stream option " + optionName + " to " + optionValue, 15, "stmplw");
        // Options are kept in a map by name, so setting a name again replaces its earlier value;
        // the map goes out as attributes of the pull session's open.
        StreamPlayer.getCore(player).setStreamOption(optionName, optionValue);
    }

    SetStreamOptionTask(StreamPlayer player, String optionName, String optionValue) {
        this.player = player;
        this.optionName = optionName;
        this.optionValue = optionValue;
    }
}
