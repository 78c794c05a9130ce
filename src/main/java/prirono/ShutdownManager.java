package prirono;

import prirono.collect.util.HashArraySet;
import prirono.collect.util.HashSet;
import prirono.collect.util.IIterator;
import prirono.util.Runnables;

/**
 * A means to organize the shutdown of a tree by using children.
 */
public class ShutdownManager extends ComponentBase implements ShutdownNode, CompletionRegistry
{
    /**
     * Set to null once shutdown is complete; isShutdown depends on that.
     */
    private HashArraySet completions = new HashArraySet(7);
    /**
     * Set to null once shutdown has started; later additions run immediately.
     */
    private HashArraySet childRunnables = new HashArraySet(7);
    private int preventorCount = 0;
    private final HashSet preventors = new HashSet(7);


    /**
     * Adds a child whose shutdown this node waits for.
     */
    public final boolean addChild(ShutdownNode child)
    {
        // An already shut down child adds nothing; the result only reports whether this node still
        // runs.
        if (child.isShutdown()) {
            return isRunning();
        } else {
            boolean b;
            // Once this node has finished, the child triggers this node's shutdown action
            // directly.
            if (completions == null) {
                child.addCompleted(shutdownAction());
                b = false;
            } else {
                ShutdownTask completion;    // local, since nobody else uses it
                completion = new ShutdownTask(this, child);
                child.addCompleted(completion);
                b = false;
                // If shutdown has begun, the child's completion is run at once.
                if (childRunnables == null) {
                    completion.run();
                } else {
                    if (!childRunnables.add(completion)) {
                        Log.log("Child already added: " + child, 5, "StdShtdn");
                    }
                    b = isRunning();
                }
            }
            return b;
        }
    }

    private void tryFinish()
    {
        // Finishes only when stopped, with no preventors left, and only once, since completions
        // becomes null.
        if (isStopped() && preventorCount <= 0 && completions != null) {

            if (completions.isEmpty()) {
                // The field is cleared before callbacks run so a reentrant call sees the node as
                // shut down.
                completions = null;
            } else if (completions.size() == 1) {
                Runnable r = (Runnable)completions.getFirstKey();
                completions = null;
                r.run();
            } else {
                IIterator i = completions.createIterator();
                completions = null;
                while (i.hasNext()) {
                    Runnable r = (Runnable)i.next();
                    r.run();
                }
            }

            onShutdownDone();
        }
    }

    protected Object rewriteReason(int status, Object reason)
    {
        return reason;
    }

    protected final void registerChild(ShutdownNode child, boolean self, int skipFirst, boolean withRunner, String msg)
    {
        ChildShutdownHandler sh = new ChildShutdownHandler(this, self, child, skipFirst, msg);
        if (child.addCompleted(sh) && withRunner) {
            addRunnable(Runnables.runOnExecutor(child, sh));
        }
    }

    protected final void releasePreventor(Object id)
    {
        if (!preventors.remove(id)) {
            Assert.reportAssertion(false, "id is an unknown shutdown preventor (" + preventors.size() + "): " + id);
        }
        // A release without a matching count is logged and ignored rather than allowing the count
        // to go negative.
        if (preventorCount <= 0) {
            Log.log("Cannot allow shutdown on " + this + " class " + this.getClass(), 5, "StdShtdn");
        } else {
            --preventorCount;
            tryFinish();
        }
    }

    /**
     * Removes a runnable from the list of runnables added through {@link #addCompleted}.
     *
     * @return true if the runnable was removed
     */
    @Override
    final public boolean unregisterCompleted(Runnable completion)
    {
        boolean b = false;
        if (completion == null) {
            Assert.reportAssertion(false, "Asked to unregisterCompleted a null pointer?");
        }
        if (completions != null) {
            b = completions.removeKey(completion);
        }
        return b;
    }

    /**
     * Adds a runnable which is run when the shutdown starts; runs it at once if the shutdown has already started.
     */
    protected final boolean addRunnable(Runnable c)
    {
        if (c == null) {
            throw new NullPointerException();
        }
        boolean b;
        // Before shutdown starts the runnable is stored; afterwards it runs immediately and false
        // is returned.
        if (childRunnables != null) {
            b = childRunnables.add(c);
        } else {
            c.run();
            b = false;
        }
        return b;
    }

    public ShutdownManager(SyncTSComponent c)
    {
        super(c);
    }

    /**
     * Prevent a shutdown for a while, eg while doing io on it.
     * <p>
     * All calls to this method must, at some point, be balanced by a call to {@link #releasePreventor}.
     *
     * @return true if the shutdown is now prevented
     * @param id
     */
    final protected boolean preventShutdown(Object id)
    {
        // After shutdown no preventor is added and false is returned, so callers must not release.
        if (!isShutdown()) {
            ++preventorCount;
            if (!preventors.add(id)) {
                Assert.reportAssertion(false, "id already prevents shutdown: " + id);
            }
            return true;
        } else {
            return false;
        }
    }

    protected final void onStarted()
    {
    }

    protected void onShutdownDone()
    {
    }

    /**
     * Runs all the runnables stored in childRunnables.
     */
    private void runCompletions()
    {
        // The field is nulled before the runnables run, so runnables added during the run execute
        // immediately.
        if (childRunnables != null) {
            if (childRunnables.isEmpty()) {
                childRunnables = null;
            } else if (childRunnables.size() == 1) {
                Runnable r = (Runnable)childRunnables.getFirstKey();
                childRunnables = null;
                r.run();
            } else {
                IIterator i = childRunnables.createIterator();
                childRunnables = null;
                while (i.hasNext()) {
                    Runnable r = (Runnable)i.next();
                    r.run();
                }
            }
        }
    }

    protected final void onAfterShutdown()
    {
    }

    /**
     * @return true if the completion runnable has been registered
     * @param completion
     */
    @Override
    final public boolean addCompleted(Runnable completion)
    {
        boolean b;
        if (completion == null) {
            Assert.checkCondition(false, "Cannot add an null pointer as runnable");
        }
        // After completion the runnable runs immediately and is not stored.
        if (completions != null) {
            b = completions.add(completion);
        } else {
            completion.run();
            b = false;
        }
        return b;
    }

    /**
     * Set the status and shutdown.
     * <p>
     * The first status set will be the one which is used.
     *
     * @param status The new shutdown status
     * @param reason The reason for the shutdown
     * @return false if the node was already stopped.
     */
    @Override
    final protected boolean shutdownWith(int status, Object reason)
    {
        // A non-shutdown status is logged and replaced by 40025.
        if (!StatusCodes.isShutdownStatus(status)) {
            Log.log("Not a shutdown status: " + StatusCodes.describe(status), 5, "StdShtdn");
            status = 40025;
        }

        if (isStopped()) {
            return false;
        } else {
            Object x = rewriteReason(status, reason);
            // rewriteReason may stop the node itself; then further work is needed only if
            // runnables are still pending.
            if (isStopped()) {
                if (childRunnables == null) {
                    return true;
                }
            } else {
                // A rewrite must not turn the default reason into another one or back.
                if ((x == ReasonFactory.DEFAULT) != (reason == ReasonFactory.DEFAULT)) {
                    Assert.reportAssertion(false, "Illegal reason rewrite by " + this);
                }
                setStopReason(status, x);
            }

            // The temporary preventor stops tryFinish from completing while the runnables run.
            ++preventorCount;
            stopHook = null;
            onStarted();
            runCompletions();
            --preventorCount;
            onAfterShutdown();
            tryFinish();
            return true;
        }
    }

    /**
     * Sets the running status. The status must be a running status as defined by {@link StatusCodes}
     *
     * @return The previous status.
     */
    final protected int setRunningStatus(int status)
    {
        int result;

        if (!StatusCodes.isRunningStatus(status)) {
            Log.log("Not a running status " + StatusCodes.describe(status), 5, "StdShtdn");
            result = this.status;

        } else if (isRunning()) {
            result = this.status;
            this.status = status;
        } else {
            result = this.status;
        }

        return result;
    }

    /**
     * Add the child. If the child shuts down for any reason (incl. itself for an error), self will also shutdown.
     *
     * @param child The node to be added.
     */
    public final boolean addChildAndRegister(ShutdownNode child)
    {
        // The handler is registered before the child is added, so a child that stops right away
        // still stops this node.
        registerChild(child, true, 0, false, "\ueecc");
        return addChild(child);
    }

    @Override
    public final boolean isShutdown()
    {
        return completions == null;
    }

    final protected void addChildSilent(ShutdownNode child)
    {
        registerChild(child, true, 0, true, "\ueecc");
    }

    static HashArraySet getChildRunnables(ShutdownManager manager)
    {
        return manager.childRunnables;
    }

    /**
     * A task that shuts this node down with the default reason.
     */
    protected final Runnable shutdownAction()
    {
        return new ArShutdownTask(this, 40025, ReasonFactory.DEFAULT);
    }

    /**
     * This node stops when the resource stops, but does not shut the resource down.
     */
    public final void addResource(ShutdownNode resource)
    {
        registerChild(resource, true, 0, false, "\ueecc");
    }

    /**
     * Undoes {@link #addResource} and {@link #addChild}.
     */
    public final boolean removeResource(ShutdownNode resource)
    {
        resource.unregisterCompleted(new ChildShutdownHandler(this, true, resource, 0, "\ueecc"));
        return removeChild(resource);
    }

    /**
     * Forgets the child, so it is not shut down with this node and its end no longer counts.
     */
    public final boolean removeChild(Object child)
    {
        if (!(child instanceof ShutdownNode))
            return false;
        ShutdownTask task = new ShutdownTask(this, (ShutdownNode) child);
        ((ShutdownNode) child).unregisterCompleted(task);
        return childRunnables != null && childRunnables.removeKey(task);
    }
}
