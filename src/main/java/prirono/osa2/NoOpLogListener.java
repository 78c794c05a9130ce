/*
 * Message listener bound to a player that discards every message it receives.
 */
package prirono.osa2;

public
class NoOpLogListener implements prirono.MessageListener
{
	final StreamPlayer owner;

	NoOpLogListener(StreamPlayer owner)
	{
		this.owner = owner;
	}

	@Override
	public 
	void onMessage(String info)
	{
	}
}
