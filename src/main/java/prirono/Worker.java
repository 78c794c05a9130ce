package prirono;

/**
 * Does blocking work on a thread of its own, then runs its callback on the component.
 */
public abstract class Worker extends Thread {
	private final SyncTSComponent component;
	private Runnable callback;

	protected Worker(SyncTSComponent component, String name) {
		super(name);
		this.component = component;
		// A daemon thread, so a running worker does not keep the JVM alive.
		setDaemon(true);
	}

	public final void setCallback(Runnable callback) {
		this.callback = callback;
	}

	/**
	 * The blocking work.
	 */
	protected abstract void work();

	@Override
	public final void run() {
		try {
			work();
		} catch (RuntimeException e) {
			Log.log(e, getName() + " failed", 5, "worker");
		}
		if (this.callback != null)
			this.component.scheduleFromAnyThread(this.callback);
	}
}
