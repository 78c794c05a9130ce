/*
 * Runnable that starts a socket connect for the connector's owning connection unless one is
 * already pending. It sets the pending flag and marks the connection disconnected before calling
 * connect.
 */
package prirono.osa2;

public
class ConnectRequestTask implements Runnable
{
	final ConnectorImpl connector;
	private final String address;
	private final int port;

	ConnectRequestTask(ConnectorImpl connector, String address, int port)
	{
		this.connector = connector;
		this.address = address;
		this.port = port;
	}

	@Override
	public 
	void run()
	{
		if (!ConnectorImpl.isConnectPending(connector)) {
			ConnectorImpl.setConnectPending(connector, true);
            XmlSocketConnection.setConnected(ConnectorImpl.getOwner(connector), false);
			XmlSocketConnection.connect(ConnectorImpl.getOwner(connector), address, port);
		}
	}
}
