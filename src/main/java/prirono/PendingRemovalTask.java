package prirono;

public class PendingRemovalTask implements Runnable {
    @Override
    public void run() {
	// The check and the set happen under selectLock, so no other thread can swap the handler
	// between them. Nothing happens unless task is still registered.
	synchronized (SelectThread.packThread(owner).selectLock) {
	    if (TcpSelector.getWakeHandler(SelectThread.packThread(owner)) != task)
		return;
	    TcpSelector.setWakeHandler(SelectThread.packThread(owner), (SelectorHandle) task);
	}
	// Fired outside the lock, so the task may take selectLock itself.
	task.fire();
    } // run

    PendingRemovalTask(SelectThread owner, WakeTask task) {
        this.owner = owner;
        this.task = task;
    }


    final SelectThread owner;

	private final WakeTask task;
}
