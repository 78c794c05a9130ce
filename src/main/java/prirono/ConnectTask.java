/*
 * Drives an outgoing TCP connect for a pending connection in two phases. The first run maps the
 * remote address through the local rules and resolves the host. It then opens a socket from the
 * component's selector and starts the connect. If the connect does not finish at once, this task
 * becomes the socket's connect handler and finishes the connect on a later run. An IOException
 * closes the socket and finishes the connection with code 40102.
 */
package prirono;

import java.io.IOException;

/**
 * Connects the socket of a pending connection. Runs once to start the connect, and again when the
 * socket is ready to finish it.
 */
public final class ConnectTask implements Runnable {
    private final ComponentContext context;
    private final PendingConnection connection;
    private final PropertyMapper local;
    private final TcpAddress remote;
    /**
     * Null until the first run; once set, later runs try to finish the connect.
     */
    private TcpSocket socket;

    ConnectTask(ComponentContext context, PendingConnection connection, PropertyMapper local, TcpAddress remote) {
        this.context = context;
        this.connection = connection;
        this.local = local;
        this.remote = remote;
    }

    @Override
    public void run() {
        // A stopped connection ends the attempt and closes any socket that is already open.
        if (connection.isStopped()) {
            if (socket != null) socket.close();
            return;
        }
        try {
            if (socket == null) {
                // The address is sanitized by the local rules before connecting.
                TcpAddress target = (TcpAddress) local.applyTo(remote);
                // Only the first resolved address is tried.
                Endpoint ep = new Endpoint(IpAddress.resolve(target.address.getHost())[0], target.address.getPort());
                TcpSelector selector = TcpService.selectorFor(context.component);
                if (selector == null) throw new IOException("No TCP selector on " + context.component);
                socket = selector.newSocket(true, null);
                if (socket.connectTo(ep)) connection.established(socket);
                else socket.setConnectHandler(this);
            } else if (socket.finishConnect()) {
                socket.clearConnectHandler(this);
                connection.established(socket);
            }
        } catch (IOException e) {
            Log.log("Connect to " + remote + " failed: " + e, 15, "socksys");
            if (socket != null) socket.close();
            connection.finish(40102);
        }
    }
}
