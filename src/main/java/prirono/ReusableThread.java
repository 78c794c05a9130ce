/*
 * Daemon worker thread kept by a ThreadPool that runs one OctoTask at a time. assign and the run
 * loop hand the task over on the monitor, and state records the handover. After each task the
 * thread resets to waiting and returns itself to the pool, or finishes when it is not reusable.
 * However run ends, the pool's forget is called.
 */
package prirono;

import prirono.platform.Platforms;

public final class ReusableThread extends Thread {
    /**
     * 0 means waiting for a task, 1 means a task is assigned, and 2 means finished; a finished
     * thread never runs work again.
     */
    private int state;
    private OctoTask task;
    private boolean reusable = true;
    private final WaitNotify monitor = WaitNotify.create(this);
    private long startTime;
    private final ThreadPool pool;

    ReusableThread(ThreadPool pool) {
        this.pool = pool;
        setPriority(Thread.NORM_PRIORITY);
        setDaemon(true);
        this.state = 0;
    }

    /**
     * Returns the thread's CPU time read when run began, not the time used since then.
     */
    public long getCpuTime() {
        return this.startTime;
    }

    boolean assign(OctoTask task, String source) {
        synchronized (this.monitor) {
            // A finished thread refuses the task and returns false; any state other than waiting
            // also fails the condition check.
            if (this.state == 2)
                return false;
            if (this.state != 0)
                Assert.checkCondition(false, "Not in waiting state");

            this.task = task;
            this.state = 1;
            this.monitor.notify();
            return true;
        }
    }

    OctoTask getTask() {
        synchronized (this.monitor) {
            return this.task;
        }
    }

    void finish() {
        // Finishing while a task is assigned fails the check. Setting state 2 and notifying wakes
        // a waiting run loop so that it exits.
        synchronized (this.monitor) {
            if (this.state == 1)
                Assert
                        .checkCondition(
                                false,
                                "prirono.lang.ReuseableThread.java(ReuseableThread.java:100)");
            this.state = 2;
            this.monitor.notify();
        }
    }

    @Override
    public void run() {
        try {
            this.startTime = Platforms.getPlatform().threadCpuTime();

            try {
                Platforms.getPlatform().setCpuTimeTracking(true);
            } catch (Throwable t) {
                System.err.println("In octothread (0): " + ExceptionUtil.format(t));
            }
            while (true) {
                synchronized (this.monitor) {
                    // The wait is capped at 30000 ms. If no task arrives in that time, state is
                    // still 0, the check below turns it into 2 and the thread ends, so an idle
                    // thread lives about 30 seconds.
                    if (this.state == 0)
                        try {
                            this.monitor.wait(30000L);
                        } catch (InterruptedException ie) {
                            System.err.println("Unexpected interrupt in OctoThread: "
                                    + ie);
                        }
                    if (this.state != 1) {
                        this.state = 2;
                        break;
                    }
                }

                try {
                    this.task.execute();
                } catch (Throwable th) {
                    // The cause of a class initialization failure is logged and passed on instead
                    // of the wrapper.
                    if (th instanceof ExceptionInInitializerError)
                        th = th.getCause();
                    Log.log(th, "Caught on toplevel in reusablethread "
                            + OctoTask.threadInfo(), 5, "octothread");

                    this.task.handleError(th);
                }
                // interrupted() also clears the flag, so a reused thread starts its next task
                // without a stale interrupt.
                if (interrupted()) {
                    Log
                            .log(
                                    "Terminated OctoThread was in interrupted state",
                                    null, 5, "octothread");
                }

                this.task.finished();
                // The state goes back to 0 before the pool gets the thread back, because assign
                // accepts only a waiting thread.
                synchronized (this.monitor) {
                    this.task = null;
                    this.state = 0;
                }
                if (this.reusable)
                    this.pool.release(this);
                else
                    finish();
            }
        } catch (Throwable th) {
            System.err.println("In octothread (1): " + ExceptionUtil.format(th));
        } finally {
            try {
                Platforms.getPlatform().setCpuTimeTracking(false);
            } catch (Throwable t) {
                System.err.println("In octothread (2): " + ExceptionUtil.format(t));
            }

            this.pool.forget(this);
        }
    }
}
