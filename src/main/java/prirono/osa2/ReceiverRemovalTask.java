/*
 * Undoes one registerReceiver call on a stream session. For a receiver that took all input, it
 * makes the session the channel's listener again and logs that; otherwise it removes the receiver
 * from the session's receiver set.
 */
package prirono.osa2;

import prirono.client.SessionListener;

public
class ReceiverRemovalTask implements Runnable
{
	final StreamSession session;
	private final boolean removePrevious;
	private final SessionListener recv;

	ReceiverRemovalTask(StreamSession session, boolean removePrevious, SessionListener recv)
	{
		this.session = session;
		this.removePrevious = removePrevious;
		this.recv = recv;
	}

	@Override
	public 
	void run()
	{
		if (removePrevious) {
			session.log(session.logPrefix + "XmlReceiver is not taking all input anymore.", 15);
			StreamSession.getChannel(session).setListener(session);
		} else {
			StreamSession.getReceivers(session).remove(recv);
		}
	}
}
