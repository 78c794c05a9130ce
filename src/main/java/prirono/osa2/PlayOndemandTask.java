/*
 * Runnable that logs the on-demand request, then asks the owner's core to play with PLAY_AT at the
 * stored position.
 */
package prirono.osa2;

public
class PlayOndemandTask implements Runnable
{
	final StreamPlayer owner;
	private final long position;

	PlayOndemandTask(StreamPlayer owner, long position)
	{
		this.owner = owner;
		this.position = position;
	}

	@Override
	public 
	void run()
	{
		StreamPlayer.getCore(owner).log("playOndemandTimePosition(" + position + ") called", 15, "stmplw");
		StreamPlayer.getCore(owner).play(PlaySession.PLAY_AT, position);
	}
}
