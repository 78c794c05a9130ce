package prirono;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Watches a running component from outside: every 10 seconds it checks whether the component
 * finished any task, see {@link SyncTSComponent#checkBusyLoop(int, boolean)}.
 */
final class Controller extends TimerTask
{
	/**
	 * Milliseconds: the first check runs 10 seconds after watch, and the same value is the
	 * interval passed to checkBusyLoop.
	 */
	private static final int EVERY = 10000;

	/**
	 * One daemon thread watches all components.
	 */
	private static Timer timer;

	private final SyncTSComponent component;

	private Controller(SyncTSComponent component)
	{
		this.component = component;
	}

	static Controller create(SyncTSComponent component)
	{
		return new Controller(component);
	}

	/**
	 * Starts watching; called when the worker thread starts.
	 */
	void watch()
	{
		// Locking on the class keeps two components starting at once from creating two timers.
		synchronized (Controller.class)
		{
			// A daemon thread, so the watching never keeps the JVM alive on its own.
			if (timer == null)
				timer = new Timer("component controller", true);
			// A TimerTask can be scheduled only once, so a second watch on the same controller
			// throws IllegalStateException.
			timer.schedule(this, EVERY, EVERY);
		}
	}

	@Override
	public void run()
	{
		// Cancelling drops only this task; the shared timer keeps running for the other
		// components.
		if (component.isShutdown())
			cancel();
		else
			component.checkBusyLoop(EVERY, !SyncTSComponent.isIdling(component));
	}
}
