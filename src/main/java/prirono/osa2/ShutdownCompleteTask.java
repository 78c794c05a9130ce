/*
 * Runnable that logs completed shutdown for the given stream session.
 */
package prirono.osa2;

public
class ShutdownCompleteTask implements Runnable
{
	final StreamSession session;

	ShutdownCompleteTask(StreamSession session)
	{
		this.session = session;
	}

	@Override
	public 
	void run()
	{
		session.log("Completed shutdown.", 15);
	}
}
