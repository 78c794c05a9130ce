/*
 * Static factories that wrap listeners, requests, resources, executors and processes into Runnable
 * or Shutdown objects, plus two runAll helpers that run each stored Runnable in index or iterator
 * order.
 */
package prirono.util;

import prirono.Assert;
import prirono.Condition;
import prirono.Request;
import prirono.Resource;
import prirono.Shutdown;
import prirono.ShutdownHandle;
import prirono.Startable;
import prirono.StopCause;
import prirono.StopSource;
import prirono.Target;
import prirono.collect.util.CircularBuffer;
import prirono.collect.util.Collection;
import prirono.collect.util.IIterator;

/** Utilities for Runnable and containers thereof. */
public final class Runnables {

    /** Calls run() on all contained Runnable instances.
     * @param all all the Runnable objects
     */
    public static void runAll(Collection all) {
        // Each element is cast to Runnable, so any other element type throws ClassCastException,
        // and an exception from one run skips the rest.
        for (IIterator i = all.iterator(); i.hasNext();)
            ((Runnable) i.next()).run();
    }

    /** Calls run() on all contained Runnable instances.
     * @param all all the Runnable objects
     */
    public static void runAll(CircularBuffer all) {
        // The size is read once before the loop, so Runnables added during the loop are not run.
        for (int i = 0, size = all.size(); i < size; i++)
            ((Runnable) all.get(i)).run();
    }

    /**
     * One shared instance made at class load, whereas noOp builds a new one per call.
     */
    public static final Shutdown NOOP = noOp();

    public static Runnable notifyOn(Target listener, Request request) {
        Assert.requireNonNull(listener);
        Assert.requireNonNull(request);
        return new StartOnResult(request,listener);
    }

    /**
     * Only the listener is checked; a null cause is accepted.
     */
    public static Runnable stopWith(Target listener, StopCause cause) {
        if (listener==null) throw new NullPointerException();
        return new StopAction(listener,cause);
    }
    public static void waitForProcess(Process child,Shutdown onExit) {
        // Starts the waiter at once and returns without waiting for the child.
        new ProcessWaiter("process waiting",child,onExit).start();
    }

    public static Runnable startAction(final Startable startSeq) {
        return new StartAction(startSeq);
    }

    /**
     * Unlike stopDefault, this yields a StopEqualityClosure, which rejects a null target and
     * compares equal for equal targets.
     */
    public static Runnable stopNow(Target target) {
        return new StopEqualityClosure(target,StopCause.STOP);
    }

    public static Shutdown noOp() {
        return new NoOpRunnable();
    }

    public static Runnable  wrapResource(final Resource resource) {
        return new ClosureShutdown(resource);
    }

    public static Runnable runOnExecutor(ShutdownHandle executor, Runnable command) {
        return new RunOnExecutor(executor,command);
    }

    public static Runnable nevermind(StopSource stopSource, Request request) {
        return new NevermindAction(stopSource,request);
    }

    /**
     * The request doubles as the condition, so the nevermind action runs only when the request is
     * not ok.
     */
    public static Runnable cancelAction(StopSource stopSource, Request request) {
        return runIfNotOk(nevermind(stopSource,request),request);
    }

    public static Runnable stopDefault(Target target) {
        return stopWith(target,StopCause.STOP);
    }

    /**
     * The constructor takes the arguments in the opposite order.
     */
    public static Runnable runIfNotOk(Runnable onNotOk,Condition cond) {
        return new RunIfNotOk(cond,onNotOk);
    }
}
