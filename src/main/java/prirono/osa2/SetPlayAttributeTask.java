/*
 * Applies a play attribute on the system thread: it logs the change, then passes the name and
 * value to the player session's setAttribute, not to its setPlayAttribute.
 */
package prirono.osa2;

public class SetPlayAttributeTask implements Runnable {
    final StreamPlayer player;
    private final String attrName;
    private final String attrValue;

    @Override
    public void run() {
        StreamPlayer.getCore(player).log("Setting play attribute " + attrName + " to " + attrValue, 15, "stmplw");
        StreamPlayer.getCore(player).setAttribute(attrName, attrValue);
    }

    SetPlayAttributeTask(StreamPlayer player, String attrName, String attrValue) {
        this.player = player;
        this.attrName = attrName;
        this.attrValue = attrValue;

    }
}
