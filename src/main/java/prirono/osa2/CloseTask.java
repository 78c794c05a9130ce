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
		// Sends command byte 2 to the adapter's target.
		StreamPlayer.getCore(owner).sendCommand((byte)2);
	}
}
