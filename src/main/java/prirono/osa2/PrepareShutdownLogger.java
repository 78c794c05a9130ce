/*
 * Stop callback for the prepare socket that logs the shutdown, with the socket's stop reason,
 * through the owning task's system.
 */
package prirono.osa2;

import prirono.AsyncSocket;

public class PrepareShutdownLogger implements Runnable {
    final PrepareConnectTask connector;
    private final AsyncSocket socket;

    @Override
    public void run() {
        PrepareConnectTask.getSystem(connector).log("Prepare socket shut down. " + socket.getReason(), 15, "josa2");
    }

    PrepareShutdownLogger(PrepareConnectTask connector, AsyncSocket socket) {
        this.connector = connector;
        this.socket = socket;
    }
}
