package prirono;

import prirono.collect.util.HashSet;
import prirono.util.Listener;

/**
 * Owner of the components started from it. A component is kept in the tree until it shuts down;
 * then the listeners run, which stop what was attached to it and remove it from the tree.
 */
public final class ComponentTree implements Owner
{
	private final WaitNotify lock = WaitNotify.create("ComponentTree");
	/**
	 * Guarded by lock. Code outside this class reaches it through getTree and getLock.
	 */
	private final HashSet tree = new HashSet();
	private final Listener listeners = new Listener(true);

	/**
	 * Adds a component that is about to be started with this owner.
	 */
	public void add(SyncTSComponent c)
	{
		synchronized (lock)
		{
			tree.add(c);
		}
		// Each added component gets its own RemoveTask, which runs when notifyShutdown fires.
		listeners.add(new RemoveTask(this, c));
	}

	@Override
	public void addListener(Runnable listener)
	{
		listeners.add(listener);
	}

	@Override
	public boolean removeListener(Runnable listener)
	{
		return listeners.remove(listener);
	}

	@Override
	public void notifyShutdown()
	{
		// Runs every listener, including the RemoveTask of each added component.
		listeners.fire();
	}

	static Object getLock(ComponentTree t)
	{
		return t.lock;
	}

	static HashSet getTree(ComponentTree t)
	{
		return t.tree;
	}
}
