/*
 * Ties a spawned process to a parent component's shutdown handling: while it is tracked it holds
 * back shutdown through preventShutdown, and an exit handler wrapped by the parent runs once
 * Runnables reports the process has ended. Helper runnables built around this instance reach its
 * state through the static package-level accessors.
 */
package prirono.util;

import prirono.Log;
import prirono.ShutdownManager;
import prirono.SyncTSComponent;

/** 
 * Tracks a spawned child process on behalf of its parent component.
 */

public final class ChildProcess extends ShutdownManager
{	private boolean destroyed = false;
	private final Runnable finalShutdown;
	private final Runnable killer;
	private final Runnable waiter;
	private final Runnable exitHandler;
	private final Process process;
	private final int killTimeout;
	private final long waitTimeout;
	
	public ChildProcess(SyncTSComponent parent, Process process, long waitTimeout, int killTimeout)
	{	super(parent);
		finalShutdown =  new ChildShutdown(this);
		killer = new ChildKiller(this);
		waiter = new ChildWaiter(this);
		exitHandler  = new ChildExitHandler(this);
		Log.log("Created child process " + process, 15, "pchild"); 
		this.process = process;
		this.waitTimeout = waitTimeout;
		this.killTimeout = killTimeout;
		preventShutdown(this);
		addRunnable(waiter);
		Runnables.waitForProcess(process, parent.wrap(exitHandler));
	}
	
	/**
	 * The flag makes repeat calls no-ops; the first call cancels pending kill and final-shutdown
	 * tasks on the component, then releases the shutdown hold.
	 */
	void destroy()
	{	if(! destroyed)
		{	destroyed = true;
			this.component.cancel( killer );
			this.component.cancel( finalShutdown );
			releasePreventor( this );
		}
	}

	static long getWaitTimeout(ChildProcess instance)
	{	return instance.waitTimeout;
	}

	static boolean isDestroyed(ChildProcess instance)
	{	return instance.destroyed;
	}

	static Process getProcess(ChildProcess instance)
	{	return instance.process;
	}

	static Runnable getFinalShutdown(ChildProcess instance)
	{	return instance.finalShutdown;
	}

	static Runnable getKiller(ChildProcess instance)
	{	return instance.killer;
	}

	static int getKillTimeout(ChildProcess instance)
	{	return instance.killTimeout;
	}
}
