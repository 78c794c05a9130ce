package prirono;

import prirono.util.OctoBuffer;

/**
 * Listens on a prefix stream: takes the connections of the inner address that start with the
 * prefix.
 */
public final class PrefixListenHandle implements ListenHandle, SocketAcceptHandler
{
    private final PrefixStream owner;
    private final ComponentContext context;
    /**
     * Not final: setResolvedAddress replaces it once the address is resolved.
     */
    private ChannelFactory address;
    private final int[] prefix;
    private SocketAcceptHandler acceptHandler;
    private boolean closed = false;

    PrefixListenHandle(PrefixStream owner, ComponentContext context, PrefixStream address, int[] prefix)
    {
        this.owner = owner;
        this.context = context;
        this.address = address;
        this.prefix = prefix;
    }

    /**
     * Sets the handler that gets the accepted connections.
     */
    public void setAcceptHandler(SocketAcceptHandler handler)
    {
        acceptHandler = handler;
    }

    /**
     * A connection without a handler to take it is closed.
     */
    @Override
    public void onSocket(OctoBuffer buf, OctoSocket socket)
    {
        // After handleStop, late connections are closed instead of handed on.
        if (closed || acceptHandler == null) {
            Log.log("No handler for " + socket + " on " + owner, 15, "socksys");
            socket.close();
        } else {
            acceptHandler.onSocket(buf, socket);
        }
    }

    @Override
    public ChannelFactory getAddress()
    {
        return address;
    }

    @Override
    public void setResolvedAddress(ChannelFactory resolved)
    {
        address = resolved;
    }

    @Override
    public void configure(HandleOptions options)
    {
        options.applyTo(this);
    }

    @Override
    public boolean isFinished()
    {
        return closed;
    }

    /**
     * A registered prefix is listening at once, so the task runs at once.
     */
    @Override
    public boolean whenDone(Runnable task)
    {
        // The task runs synchronously on the caller's thread before this returns.
        task.run();
        return false;
    }

    /**
     * Gives the prefix free again.
     */
    @Override
    public void handleStop(StopCause cause)
    {
        // The closed flag makes repeated stops unregister only once.
        if (!closed) {
            closed = true;
            synchronized (context.system.dispatchLock) {
                // Looked up under owner.inner; only prefix[0] identifies the registration to
                // remove, and a missing registry is skipped.
                SubportRegistry r = (SubportRegistry) context.system.dispatchers.get(owner.inner);
                if (r != null) r.unregister(prefix[0]);
            }
        }
    }

    @Override
    public String toString()
    {
        return "listening on " + address;
    }
}
