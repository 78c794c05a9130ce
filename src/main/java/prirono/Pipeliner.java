package prirono;

import java.io.IOException;

/**
 * Connects to an address for an operation that relays a socket to it. The operation registers
 * its socket and the upstream side once the relaying works.
 */
public final class Pipeliner extends EventOperation implements ChildComponent, Runnable {
	private final Endpoint address;
	private TcpSocket connection;
	private Runnable onConnected;
	private SocketHandle socket;
	private Upstream upstream;
	/** A thread waiting for the outcome, if any */
	private WaitNotify waiter;

	Pipeliner(SyncTSComponent component, Endpoint address) {
		super(component);
		this.address = address;
	}

	/**
	 * Starts connecting; the task runs once connected.
	 */
	public void start(Runnable onConnected) {
		this.onConnected = onConnected;
		// The task is stored before starting, because onStart may run it at once when the connect
		// completes immediately.
		start();
	}

	@Override
	protected void onStart() {
		try {
			TcpSelector selector = TcpService.selectorFor(component);
			if (selector == null)
				throw new IOException("No TCP selector on " + component);
			connection = selector.newSocket(true, null);
			// A connect that completes at once runs the task here; otherwise this object becomes
			// the connect handler and run finishes the connect.
			if (connection.connectTo(address))
				connected();
			else
				connection.setConnectHandler(this);
		} catch (IOException e) {
			Log.log("Pipeliner cannot connect to " + address + ": " + e, 15, "socksys");
			// A missing selector or a failed connect finishes with 40102.
			finish(40102);
		}
	}

	/**
	 * Run when the socket is ready to finish its connect.
	 */
	@Override
	public void run() {
		try {
			// While finishConnect returns false the handler stays set.
			if (connection.finishConnect()) {
				// The handler is cleared before the task runs, so a later readiness call does not
				// run the task again.
				connection.clearConnectHandler(this);
				connected();
			}
		} catch (IOException e) {
			Log.log("Pipeliner cannot connect to " + address + ": " + e, 15, "socksys");
			finish(40102);
		}
	}

	private void connected() {
		// Without a task, connecting does nothing further here.
		if (onConnected != null)
			onConnected.run();
	}

	/**
	 * The connection, the registered socket and the upstream side close with this operation.
	 */
	@Override
	protected void onStopping() {
		// Each may still be null, since the operation can stop before connecting or registering.
		if (connection != null)
			connection.close();
		if (socket != null)
			socket.close();
		if (upstream != null)
			upstream.closeWhenDone();
	}

	/**
	 * @return the connection to the address, null until connected
	 */
	public SocketHandle getConnection() {
		return connection;
	}

	/**
	 * The socket given here is closed when this operation stops.
	 */
	static void registerSocket(Pipeliner p, SocketHandle socket) {
		p.socket = socket;
	}

	static void registerUpstream(Pipeliner p, Upstream upstream) {
		p.upstream = upstream;
	}

	static String getAddressName(Pipeliner p) {
		return p.address.toString();
	}

	static WaitNotify getWaiter(Pipeliner p) {
		return p.waiter;
	}

	@Override
	public String toString() {
		return "pipeliner to " + address;
	}
}
