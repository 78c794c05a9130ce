/*
 * Carries the arguments of one player registration and, when run, passes them unchanged to the
 * system core, so the registration happens on whichever thread runs the task.
 */
package prirono.osa2;

public class AddPlayerTask implements Runnable {
    /**
     * Run reaches the system only through its core field.
     */
    final PrironoSystem system;
    private final String id;
    private final String hexId;
    private final String type;
    private final String radioId;
    private final boolean socks;
    private final boolean octolink;

    @Override
    public void run() {
        system.core.addPlayer(id, hexId, type, radioId, socks, octolink);
    }

    AddPlayerTask(PrironoSystem system, String id, String hexId, String type, String radioId, boolean socks, boolean octolink) {
        this.system = system;
        this.id = id;
        this.hexId = hexId;
        this.type = type;
        this.radioId = radioId;
        this.socks = socks;
        this.octolink = octolink;
    }
}
