/*
 * When run, sends the PAUSE command through the owning player's core.
 */
package prirono.osa2;

public
class CloseTask implements Runnable
{
	final StreamPlayer owner;

	CloseTask(StreamPlayer owner)
	{
		this.owner = owner;
	}

	@Override
	public 
	void run()
	{
		StreamPlayer.getCore(owner).sendCommand(PlaySession.PAUSE);
	}
}
