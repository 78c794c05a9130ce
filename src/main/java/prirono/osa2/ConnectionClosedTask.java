package prirono.osa2;

/**
 * Runs when the socket connection to the client has stopped.
 */
public class ConnectionClosedTask implements Runnable {
    final PrironoSystemCore system;
    private final XmlSocketConnection connection;

    @Override
    public void run() {
        system.log("Connection to the client stopped: " + connection.statusText(), 15, PrironoSystemCore.getLogTag(system));
        // A connection only stops for good once reconnecting has failed; the system fails with
        // it. A connection stopped along with the system reports nothing.
        if (system.isRunning()) {
            // fromSession gives null when the connection ended normally or failed with something
            // other than a Problem.
            system.handleProblem(prirono.client.problem.Problem.fromSession(connection), true);
        }
    }

    ConnectionClosedTask(PrironoSystemCore system, XmlSocketConnection connection) {
        this.system = system;
        this.connection = connection;
    }
}
