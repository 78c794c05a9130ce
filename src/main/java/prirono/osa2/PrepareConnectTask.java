/*
 * Runs when the prepare connector stops. If it connected, the socket becomes a child of the system
 * and gets a shutdown logger, an end-of-stream reader and a writer for the encoded request;
 * otherwise the failure reason is logged.
 */
package prirono.osa2;

import prirono.AsyncSocket;
import prirono.SocketConnector;
import prirono.util.ByteSource;

public class PrepareConnectTask implements Runnable {

    private final SocketConnector connector;
    private final ByteSource outBuffer;
    final PrironoSystemCore system;

    @Override
    public void run() {
        if (connector.isConnected()) {
            system.log("Prepare socket is connected. ", 15, "josa2");
            final AsyncSocket ipPpSocket = connector.getSocket();

            PrironoSystemCore.registerChild(system, ipPpSocket);
            ipPpSocket.onStop(new PrepareShutdownLogger(this, ipPpSocket));
            // One element is shared by array, so the value PrepareSocketWriter sets is the same
            // one EndOfStreamChecker reads.
            final boolean[] wroteAll = new boolean[1];
            ipPpSocket.setReadHandler(new EndOfStreamChecker(this, wroteAll, ipPpSocket));
            ipPpSocket.addWriteHandler(new PrepareSocketWriter(this, outBuffer, ipPpSocket, wroteAll));
        } else {
            system.log("Could not connect to prepare ipp: " + connector.getReason(), 15, "josa2");
        }
    }

    PrepareConnectTask(PrironoSystemCore system, SocketConnector connector, ByteSource outBuffer) {
        this.system = system;
        this.connector = connector;
        this.outBuffer = outBuffer;
    }

    /**
     * The shown handlers use this to reach the system for logging.
     */
    static PrironoSystemCore getSystem(PrepareConnectTask task) {
        return task.system;
    }
}
