package prirono.osa2;

public
class CloseTask implements Runnable
{
	final PlayerAdapter owner;

	CloseTask(PlayerAdapter owner)
	{
		this.owner = owner;
	}

	@Override
	public 
	void run()
	{
		// Sends command byte 2 to the adapter's target.
		PlayerAdapter.getTarget(owner).sendCommand((byte)2);
	}
}
