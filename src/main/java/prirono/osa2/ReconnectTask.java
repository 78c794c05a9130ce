/*
 * Runnable for a delayed retry that cancels the connection's timer, logs, clears the
 * retry-scheduled flag and then connects again to the address and port it was built with.
 */
package prirono.osa2;

public
class ReconnectTask implements Runnable
{
	final XmlSocketConnection owner;
	private final String address;
	private final int port;

	ReconnectTask(XmlSocketConnection owner, String address, int port)
	{
		this.owner = owner;
		this.address = address;
		this.port = port;
	}

	@Override
	public 
	void run()
	{
		XmlSocketConnection.cancelTimer(owner);
        
		XmlSocketConnection.getLog(owner).log("Re-connecting to the same addrees and port after wait.", 15, "scon");
		XmlSocketConnection.setRetryScheduled(owner, false);
        
		XmlSocketConnection.connect(owner, address, port);
	}
}
