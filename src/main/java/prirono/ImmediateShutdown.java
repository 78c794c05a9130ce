/*
 * Component whose shutdown runs every registered callback at once on the calling thread. Callbacks
 * live in one CallbackList, which is seeded with a ShutdownFinisher. shutdown replaces a
 * non-shutdown code with 40025, sets the status once, and then runs onStopping, the list and
 * onStopped in that order. Children are tied in by registering link or ChildShutdownTask objects
 * on both sides. Removal passes newly built objects with the same arguments, so it depends on
 * these comparing equal to the registered ones.
 */
package prirono;

public class ImmediateShutdown extends ComponentBase implements ManagedComponent {
    private final CallbackList tasks = new CallbackList();

    public ImmediateShutdown(ComponentContext context) {
        super(context.component);
        // The finisher is the first entry registered in the list.
        this.tasks.registerOrRun(new ShutdownFinisher(this));
    }

    /**
     * An already stopped handle counts as attached at once; otherwise a LinkTask is put on the
     * handle and the matching link is added to this component's own list.
     */
    protected boolean attachHandle(Shutdownable handle) {
        if (handle.isStopped()) {
            return true;
        }
        HandleLink link = new HandleLink(this, handle);
        handle.registerTask(new LinkTask(this, link, null));
        return addCompleted(link);
    }

    protected boolean detachHandle(Shutdownable handle) {
        HandleLink link = new HandleLink(this, handle);
        handle.removeTask(new LinkTask(this, link, null));
        // The return value reflects only the removal from this component's list, not the removal
        // from the handle.
        return removeTask(link);
    }

    protected void attachDefault(Shutdownable handle) {
        attachWithCallback(handle, true, "\ueecc");
    }

    protected boolean attachListener(ManagedComponent handle) {
        return attachHandle(handle);
    }

    protected final void finishHandle(Shutdownable handle) {
        ChildShutdownTask task = new ChildShutdownTask(this, handle, null, null);

        handle.removeTask(task);
        removeTask(task);
    }

    protected final void removeChild(Shutdownable handle) {
        detachHandle(handle);
        handle.removeTask(new ChildShutdownTask(this, handle, "\ueecc", null));
    }

    @Override
    public final boolean registerTask(Runnable task) {
        return this.tasks.register(task);
    }

    @Override
    public final boolean removeTask(Runnable task) {
        return this.tasks.unregister(task);
    }

    @Override
    public final boolean isTerminated() {
        return isStopped();
    }

    @Override
    public final boolean isShutdown() {
        return this.tasks.isClosed();
    }

    @Override
    public final boolean addCompleted(Runnable completion) {
        return this.tasks.registerOrRun(completion);
    }

    @Override
    public final boolean unregisterCompleted(Runnable completion) {
        return this.tasks.unregister(completion);
    }

    protected void onReset() {
    }

    protected void onStopping() {
    }

    protected final void onStopped() {
    }

    protected void addChild(ManagedComponent handle) {
        attachNamed(handle, "\ueecc");
    }

    protected final void attachNamed(Shutdownable handle, String name) {
        attachHandle(handle);
        attachWithCallback(handle, false, name);
    }

    /**
     * The task goes into this component's list only when required is true and the handle accepted
     * it. attachDefault passes true; attachNamed passes false.
     */
    private void attachWithCallback(Shutdownable handle, boolean required, String name) {
        ChildShutdownTask task = new ChildShutdownTask(this, handle, name, null);

        if (handle.registerTask(task) && required)
            addCompleted(task);
    }

    @Override
    protected final boolean shutdown(int code, Object value) {
        // An invalid code is logged at level 5 and shutdown goes ahead with code 40025 instead.
        if (!StatusCodes.isShutdownStatus(code)) {
            Log.log(new StringBuilder().append("Not a shutdown status code: ")
                    .append(StatusCodes.describe(code)).append(".").toString(), 5,
                    "ImmShutdwn");

            code = 40025;
        }

        // Only the first call succeeds; once the status is a shutdown status, later calls return
        // false and run nothing.
        if (StatusCodes.isShutdownStatus(this.status)) {
            return false;
        }

        // The hook may replace the value, and it may itself have set a shutdown status. In that
        // case, if the list is already closed, nothing runs again.
        Object newVal = onShutdownStatus(code, value);
        if (StatusCodes.isShutdownStatus(this.status)) {
            if (this.tasks.isClosed())
                return true;
        } else {
            // The hook must not change whether the value is ExitCodes.NORMAL.
            if ((newVal == ExitCodes.NORMAL) != (value == ExitCodes.NORMAL))
                Assert
                        .reportAssertion(
                                false,
                                "prirono.syncexec2.shutdown.ImmShutdown.java(ImmShutdown.java:299)");
            applyStatus(code, newVal);
        }

        onStopping();
        this.tasks.run();
        onStopped();

        return true;
    }

    protected Object onShutdownStatus(int code, Object value) {
        return value;
    }

    protected int swapStatus(int newVal) {
        // A code that is not a running status is logged and refused, and the current status comes
        // back unchanged.
        if (!StatusCodes.isRunningStatus(newVal)) {
            Log.log(
                    new StringBuilder().append("Not a running status ").append(
                            StatusCodes.describe(newVal)).toString(), 5, "ImmShutdwn");

            return this.status;
        }
        // The swap happens only while the component is running, and the old status is returned.
        if (isRunning()) {
            int oldVal = this.status;
            this.status = newVal;
            return oldVal;
        }

        return this.status;
    }
}
