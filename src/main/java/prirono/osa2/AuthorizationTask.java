/*
 * Runnable that, when run, logs the call at level 15 and then passes the stored user and password
 * to the owning player's core.
 */
package prirono.osa2;

public
class AuthorizationTask implements Runnable
{
	final StreamPlayer owner;
	private final String user;
	private final String password;

	AuthorizationTask(StreamPlayer owner, String user, String password)
	{
		this.owner = owner;
		this.user = user;
		this.password = password;
	}

	@Override
	public 
	void run()
	{
		StreamPlayer.getCore(owner).log("setAuthorization called", 15, "stmplw");
		StreamPlayer.getCore(owner).setAuthorization(user, password);
	}
}
