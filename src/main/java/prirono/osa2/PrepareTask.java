/*
 * Stores the host, port, stamp and credential for a prepare connection and, when run, hands them
 * to the system core, which connects the prepare socket.
 */
package prirono.osa2;

public class PrepareTask implements Runnable {
    final PrironoSystem system;
    private final String host;
    private final int port;
    private final long stamp;
    private final String credential;

    @Override
    public void run() {
        system.core.connectPrepareSocket(host, port, stamp, credential);
    }

    PrepareTask(PrironoSystem system, String host, int port, long stamp, String credential) {
        this.system = system;
        this.host = host;
        this.port = port;
        this.stamp = stamp;
        this.credential = credential;
    }
}
