/*
 * Ties a socket system to one component and links every context to a root context, whose
 * RandomSource it shares.
 */
package prirono;

public final class ComponentContext
{
	public final SocketSystem system;
	public final SyncTSComponent component;
	public final ComponentContext root;
	public final RandomSource rng;
	
	public ComponentContext(SocketSystem sys, SyncTSComponent comp)
	{
		if (comp == null)
			Assert.checkCondition(false, "prirono.socket3.SocketSystem.java(SocketSystem.java:390)");
		if (sys == null)
			Assert.checkCondition(false, "prirono.socket3.SocketSystem.java(SocketSystem.java:391)");
		this.component = comp;
		this.system = sys;
		// The system's own component becomes the root and creates the generator. Any other
		// component takes root and rng from that component's context, so one system's contexts
		// share one generator.
		if (comp != sys.context)
		{
			root = sys.context.getComponentContext();
			rng = root.rng;
		}
		else
		{
			root = this;
			rng = new RandomSource(prirono.util.MiscUtil.random);
		}
	}
	
	/**
	 * Calls system.createServer anew on each call.
	 */
	public ServerEndpoint getConfig()
	{
		return system.createServer();
	}
}
