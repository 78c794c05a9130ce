package prirono.osa2;

public
class ConnectTask2 implements Runnable
{
	final ConnectorImpl connector;
	private final String addres;
	private final int port;

	ConnectTask2(ConnectorImpl connector, String addres, int port)
	{
		this.connector = connector;
		this.addres = addres;
		this.port = port;
	}

	@Override
	public 
	void run()
	{
		// Only the first request connects while one is pending. Later ones are dropped until the
		// flag is cleared.
		if (!ConnectorImpl.isConnectPending(connector)) {
			ConnectorImpl.setConnectPending(connector, true);
            // The connection is marked as not connected before a new connect starts.
            XmlSocketConnection.setConnected(ConnectorImpl.getOwner(connector), false);
			XmlSocketConnection.connect(ConnectorImpl.getOwner(connector), addres, port);
		}
	}
}
