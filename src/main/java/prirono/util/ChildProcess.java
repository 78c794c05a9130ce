package prirono.util;

import prirono.Log2;
import prirono.ShutdownManager;
import prirono.SyncTSComponent;

/** 
 * Tracks a spawned child process on behalf of its parent component.
 */

public final class ChildProcess extends ShutdownManager
{	private boolean destroyed = false;
	private final Runnable exitWatcher;
	private final Runnable outputDrainer;
	private final Runnable errorDrainer;
	private final Runnable inputWatcher;
	private final Process process;
	private final int id;
	private final long startTime;
	
	public ChildProcess(SyncTSComponent parent, Process process, long startTime, int id)
	{	super(parent);
		exitWatcher =  new ChildShutdown(this);
		outputDrainer = new ChildKiller(this);
		errorDrainer = new ChildWaiter(this);
		inputWatcher  = new ChildExitHandler(this);
		Log2.log("Created child process " + process, 15, "pchild"); 
		this.process = process;
		this.startTime = startTime;
		this.id = id;
		// Holds up shutdown until destroy releases this preventor.
		preventShutdown(this);
		addRunnable(errorDrainer);
		Runnables2.waitForProcess(process, parent.wrap(inputWatcher));
	}
	
	void destroy()
	{	if(! destroyed)
		{	destroyed = true;
			this.component.cancel( outputDrainer );
			this.component.cancel( exitWatcher );
			releasePreventor( this );
		}
	}

	static long getStartTime(ChildProcess instance)
	{	return instance.startTime;
	}

	static boolean isDestroyed(ChildProcess instance)
	{	return instance.destroyed;
	}

	static Process getProcess(ChildProcess instance)
	{	return instance.process;
	}

	static Runnable getExitWatcher(ChildProcess instance)
	{	return instance.exitWatcher;
	}

	static Runnable getOutputDrainer(ChildProcess instance)
	{	return instance.outputDrainer;
	}

	static int getId(ChildProcess instance)
	{	return instance.id;
	}

	static boolean dispatchById(ChildProcess instance, int id)
	{
		return instance.shutdown(id);
	}
}
