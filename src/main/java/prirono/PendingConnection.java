package prirono;

import prirono.util.OctoBuffer;

/**
 * A stream handle whose outcome is not known yet. It finishes with 40001 once connected, and with
 * an error code if connecting fails.
 */
public class PendingConnection extends EventOperation implements ListenHandle, ResultSource {
    final ComponentContext context;
    private ChannelFactory address;
    private final OctoBuffer data;
    private OctoSocket socket;

    /**
     * @param data bytes to send first once connected, or null
     */
    public PendingConnection(ComponentContext context, ChannelFactory address, OctoBuffer data) {
        super(context.component);
        this.context = context;
        this.address = address;
        this.data = data;
    }

    /**
     * A handle that has already failed with the code.
     */
    public static PendingConnection failed(ComponentContext context, ChannelFactory address, int code) {
        PendingConnection c = new PendingConnection(context, address, null);
        // Finished at once with the code and no data, so this handle never connects.
        c.finish(code);
        return c;
    }

    /**
     * Takes the connected socket, sends the queued data and finishes.
     */
    final void established(SocketHandle connected) {
        // The socket is set before finish, so it is in place when the result is given.
        socket = new OctoSocket(component, connected);
        // Queued data is written before finishing; null or empty data is skipped.
        if (data != null && !data.isEmpty()) connected.write(data);
        finish(40001);
    }

    /**
     * @return the connected socket, or null if not connected
     */
    public final OctoSocket getSocket() {
        return socket;
    }

    public final void setAddress(ChannelFactory address) {
        this.address = address;
    }

    @Override
    public final ChannelFactory getAddress() {
        return address;
    }

    @Override
    public final void setResolvedAddress(ChannelFactory address) {
        // Replaces the configured address, as setAddress does.
        this.address = address;
    }

    @Override
    public final void configure(HandleOptions options) {
        options.applyTo(this);
    }

    @Override
    public String toString() {
        return "connection to " + address;
    }
}
