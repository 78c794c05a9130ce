package prirono;

/** Makes a new selector the wake handler of its TcpSelector, if it is still the one in use. */
public class WakeHandlerTask implements Runnable {
    @Override
    public void run() {
	// The check and the set happen under selectLock, so no other thread can swap the handler
	// between them. Nothing happens unless task is still registered.
	synchronized (SelectThread.getSelector(owner).selectLock) {
	    // Compared by identity; a different registered handler means this task is out of date.
	    if (TcpSelector.getSelectHandler(SelectThread.getSelector(owner)) != task)
		return;
	    // The task must also be a SelectorHandle, or this cast throws.
	    TcpSelector.setWakeHandler(SelectThread.getSelector(owner), (SelectorHandle) task);
	}
	// Fired outside the lock, so the task may take selectLock itself.
	task.fire();
    } // run

    WakeHandlerTask(SelectThread owner, WakeTask task) {
        this.owner = owner;
        this.task = task;
    }


    final SelectThread owner;

	private final WakeTask task;
}
