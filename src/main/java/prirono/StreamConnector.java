/*
 * Tries to connect one stream to a fixed address, taking ports from an IntSequence policy. onStart
 * calls connect, which opens a handle through createStream and has a ConnectCheck run when it is
 * done. ConnectCheck then finishes the connector with 40001 if the connection is unfinished, or
 * calls connect again for the next port. A port of -1 ends the attempts with status 40106.
 */
package prirono;

import prirono.util.Runnables;

/**
 * This class is a wrapper for an attempt to connect one stream.
 */
public final class StreamConnector extends RepeatingTask implements StopListener, Stoppable
{
    private final Runnable startTask;
    private Completable connection;

    private boolean reuseAddr;
    private IntSequence socketPolicy;
    private OctoIP address;
    private boolean rawStream;
    private ComponentContext context;

    // Accessors used by ConnectCheck
    static boolean stopWithStatus(StreamConnector connector, int reason)
    {
        return connector.finish(reason);
    }

    static void connectNow(StreamConnector connector)
    {
        connector.connect();
    }

    static Completable getConnectionOf(StreamConnector connector)
    {
        return connector.connection;
    }

    private void connect()
    {
        int port = socketPolicy.next();
        if (port == -1) {
            finish(40106);
            return;
        }

        HostPort sa = new HostPort(address, port);

        // The connection is replaced on each attempt, so getConnection and onFinished see only the
        // latest one.
        connection = openConnection(sa);
        connection.whenDone(startTask);
    }

    public StreamConnector(ComponentContext context, OctoIP address, IntSequence socketPolicy, boolean reuseAddr, boolean rawTcp)
    {
        super(context.component);
        startTask = new ConnectCheck(this);
        this.context = context;
        this.address = address;
        this.socketPolicy = socketPolicy;
        this.reuseAddr = reuseAddr;
        this.rawStream = rawTcp;

        setCancelAction(Runnables.cancelAction(this, this));
    }

    public final ListeningSocket getConnection()
    {
        return (ListeningSocket)connection;
    }

    @Override
    public final void onFinished(StopCause reason)
    {
        // Stops this task first, then finishes the current connection with the same cause.
        stop(reason);
        finishChild(connection, reason);
    }

    /**
     * Creates a TCP address, wrapped in a prefix stream unless a raw stream is wanted.
     */
    protected final ChannelFactory createStream(HostPort destination)
    {
        ChannelFactory tcp = new TcpAddress(destination, reuseAddr);
        // Non-raw streams use prefix 2 on top of TCP.
        if (!rawStream) {
            return new PrefixStream(2, tcp);
        } else {
            return tcp;
        }
    }

    public static IntSequence createPolicy(int valid, int late, int offset)
    {
        // Arguments are passed to CountingIterator in the order valid, offset, late, not in the
        // order of the parameters.
        return new CountingIterator(valid, offset, late);
    }

    protected Completable openConnection(HostPort sa)
    {
        return createStream(sa).createHandle(context);
    }

    @Override
    protected final void onStart()
    {
        if (!isStopped()) {
            connect();
        }
    }
}
