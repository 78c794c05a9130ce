package prirono;

import java.io.IOException;

/**
 * Opens the TCP streams of a socket system on the selectors of the components.
 */
public final class TransportFactory {
    private final TcpService service;

    public TransportFactory(TcpService service) {
        this.service = service;
    }

    /**
     * Starts listening on the address.
     * @return the listening socket, or a failed handle if the address cannot be bound
     */
    public ListenHandle listen(ComponentContext context, TcpAddress address) {
        TcpSelector selector = (TcpSelector) context.component.getOrCreateResource(service);
        try {
            // A missing selector is thrown, so it ends in the same failed handle as a bind error.
            if (selector == null) throw new IOException("No TCP selector on " + context.component);
            Endpoint ep = new Endpoint(new OctoIP(address.address.getHost()), address.address.getPort());
            ListeningSocket socket = selector.listen(ep, address.reuseAddr);
            // The port is read from the bound socket, so asking for port 0 records the port the
            // system chose.
            socket.setResolvedAddress(new TcpAddress(new HostPort(ep.getIp(), socket.getLocalAddress().getPort()), address.reuseAddr));
            return socket;
        } catch (Exception e) {
            Log.log("Cannot listen on " + address + ": " + e, 15, "socksys");
            // Any failure returns a failed handle with 40106 instead of throwing.
            return PendingConnection.failed(context, address, 40106);
        }
    }

    @Override
    public String toString() {
        return "transport on " + service;
    }
}
