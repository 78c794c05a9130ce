/*
 * Runnable for a delayed retry that cancels the connection's timer, logs, clears the
 * retry-scheduled flag and then relaunches the connection.
 */
package prirono.osa2;

public
class RelaunchTask implements Runnable
{
	final XmlSocketConnection owner;

	RelaunchTask(XmlSocketConnection owner)
	{
		this.owner = owner;
	}

	@Override
	public 
	void run()
	{
		XmlSocketConnection.cancelTimer(owner);
        
		XmlSocketConnection.getLog(owner).log("Re-launching after wait.", 15, "scon");
		XmlSocketConnection.setRetryScheduled(owner, false);
		XmlSocketConnection.relaunch(owner);
	}
}
