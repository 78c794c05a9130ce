/*
 * Connector that wraps each connect request in a ConnectRequestTask and schedules it on the owning
 * connection's component, so the connect itself runs there. The pending flag and static accessors
 * let that task read and change this state.
 */
package prirono.osa2;

import prirono.osa2.listeners.Connector;

public class ConnectorImpl implements Connector
{
	final XmlSocketConnection owner;

	/**
	 * Set by ConnectRequestTask so that repeated connect requests are ignored while one is pending.
	 */
	private boolean connectPending;

	static void setConnectPending(ConnectorImpl connector, boolean connectPending)
	{
		connector.connectPending = connectPending;
	}

	@Override
	public 
	void connect(String address, int port)
	{
		owner.component.scheduleFromAnyThread(new ConnectRequestTask(this, address, port));
	}

	ConnectorImpl(XmlSocketConnection owner)
	{
		this.owner = owner;
		connectPending = false;
	}

	static boolean isConnectPending(ConnectorImpl connector)
	{
		return connector.connectPending;
	}

	static XmlSocketConnection getOwner(ConnectorImpl connector)
	{
		return connector.owner;
	}
}
