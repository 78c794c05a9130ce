package prirono;

import prirono.collect.util.CircularBuffer;

/**
 * Limits how many connects are pending at once; further connects wait for one to end.
 */
public final class ConnectQueue implements Runnable {
    private final int limit;
    /**
     * Counts connects that were started and whose connection has not stopped yet.
     */
    private int active = 0;
    private final CircularBuffer waiting = new CircularBuffer();

    public ConnectQueue(int limit) {
        this.limit = limit;
    }

    /**
     * Runs the connect task now if few enough are pending, otherwise when one has ended.
     */
    public void enqueue(PendingConnection connection, Runnable connect) {
        if (active < limit) start(connection, connect);
        else {
            waiting.add(connection);
            // Connection and task are stored as a pair in a row. run removes them in the same
            // order, so the two adds must stay together.
            waiting.add(connect);
        }
    }

    private void start(PendingConnection connection, Runnable connect) {
        active++;
        // The stop listener is set before the connect runs, so a connect that ends at once still
        // releases its slot.
        connection.addStopListener(this);
        connect.run();
    }

    /** Run when a pending connect has ended */
    @Override
    public void run() {
        active--;
        // Each connect that ends starts at most one waiting connect, so active never goes above
        // limit.
        if (!waiting.isEmpty()) {
            PendingConnection next = (PendingConnection) waiting.removeHead();
            start(next, (Runnable) waiting.removeHead());
        }
    }
}
