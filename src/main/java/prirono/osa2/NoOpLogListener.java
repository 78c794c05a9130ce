package prirono.osa2;

/**
 * A message listener that discards all messages.
 */
public
class NoOpLogListener implements prirono.MessageListener
{
	final PlayerAdapter owner;

	NoOpLogListener(PlayerAdapter owner)
	{
		this.owner = owner;
	}

	@Override
	public 
	void onMessage(String info)
	{
	}
}
