package prirono;

import java.io.IOException;

import prirono.collect.util.IIterator;

/**
 * Runs a TcpSelector's select loop on its own thread. Each pass takes the pending callback list
 * under selectLock, blocks in select, schedules those callbacks and, when keys are ready, the
 * selector itself, and waits on the task queue before selecting again. Failure, spinning and
 * stopping end the loop with a status. The finally block closes the select handler and broadcasts
 * that status to a snapshot of operations, which holds every registered operation only on fatal
 * error.
 */
public final class SelectThread extends OctoTask {
    final TcpSelector selector;

    @Override
    public void execute() {
        Log.log("Select thread started for factory "
                + this.selector.network, 15, "TcpSel");

        // Each return sets the status. A runtime exception leaves it UNKNOWN, which the finally
        // block handles like a normal exit.
        Reason status = ExitCodes.UNKNOWN;
        try {
            if (!rebuildSelector()) {
                this.selector.closing = true;
                status = TcpSelector.getFatalError();
                return;
            }

            int stallCount = 0;
            int exceptionCount = 0;
            while (true) {
                if (!this.selector.isRunning()) {
                    status = ExitCodes.NORMAL;
                    return;
                }

                CallbackList pending = null;
                // The pending list is taken and the field cleared under the same lock that
                // rebuildSelector holds, so each list is picked up by exactly one pass.
                synchronized (this.selector.selectLock) {
                    pending = this.selector.pendingTasks;
                    if (pending != null) {
                        TcpSelector.getSelectHandler(this.selector).clearWakeup();
                        this.selector.pendingTasks = null;
                    }
                }
                try {
                    this.selector.pendingKeys = TcpSelector.getSelectHandler(
                            this.selector).select();
                } catch (IOException ex) {
                    // A select failure after the selector has stopped running is treated as a
                    // normal exit.
                    if (!this.selector.isRunning()) {
                        status = ExitCodes.NORMAL;
                        return;
                    }
                    Log.log(
                            ex,
                            new StringBuilder().append(
                                    "Select failed for "
                                            + TcpSelector
                                                    .getSelectHandler(this.selector))
                                    .append(": ").toString(), 138, "TcpSel");

                    // The callbacks taken for this pass are still scheduled even though select
                    // failed.
                    if (pending != null) {
                        this.selector.component.scheduleFromAnyThread(pending);
                    }
                    exceptionCount++;
                    // Only consecutive failures count, since every successful select resets the
                    // counter. The fifth failure in a row ends the loop with the fatal status.
                    if (exceptionCount >= 5) {
                        Log.log(
                                new StringBuilder()
                                        .append(exceptionCount)
                                        .append(
                                                " consecutive selector failures. Give up!")
                                        .toString(), 10, "TcpSel");

                        this.selector.closing = true;
                        status = TcpSelector.getFatalError();
                        return;
                    }

                    // After a failure the selector is rebuilt, and the loop goes on only if that
                    // works.
                    if (!rebuildSelector()) {
                        this.selector.closing = true;
                        status = TcpSelector.getFatalError();
                        return;
                    }
                    continue;
                }

                if (pending != null) {
                    this.selector.component.scheduleFromAnyThread(pending);
                }
                // An empty result counts as a stall. After 1000 in a row the selector is rebuilt,
                // and if the rebuild fails the loop ends fatally.
                if (this.selector.pendingKeys.size() == 0) {
                    stallCount++;
                    if (stallCount >= 1000) {
                        Log
                                .log(
                                        "Selector is probably spinning. Recreate it as workaround for jdk bug",
                                        10, "TcpSel");

                        if (rebuildSelector()) {
                            stallCount = 0;
                            exceptionCount = 0;
                        } else {
                            this.selector.closing = true;
                            status = TcpSelector.getFatalError();
                            return;
                        }
                    }
                    // An empty select is still a successful select, so it breaks any run of
                    // exceptions.
                    exceptionCount = 0;
                }

                else {
                    // When the component refuses the selector, for example after it has stopped
                    // taking tasks, the loop ends normally. Otherwise it waits on the task queue
                    // before the next select.
                    if (this.selector.component.scheduleFromAnyThread(this.selector)) {
                        this.selector.taskQueue.awaitAndReset();
                    } else {
                        status = ExitCodes.NORMAL;
                        return;
                    }

                    stallCount = 0;
                    exceptionCount = 0;
                }
            }
        } finally {
            SelectorOperation[] ssc;

            // Only a fatal exit snapshots every registered operation, under the lock, for the
            // broadcast; any other exit broadcasts to none.
            if (status == TcpSelector.getFatalError()) {
                synchronized (this.selector.selectLock) {
                    ssc = new SelectorOperation[this.selector.handlerMap
                                              .size()];
                    this.selector.handlerMap.keys(ssc);
                }
            } else {
                ssc = new SelectorOperation[0];
            }
            if (TcpSelector.getSelectHandler(this.selector) != null) {
                TcpSelector.getSelectHandler(this.selector).close();
            }
            BroadcastTask broadcast = new BroadcastTask(this, ssc, status);
            // A component that has shut down runs no more tasks, so the broadcast runs here.
            if (!this.selector.getComponent().scheduleFromAnyThread(broadcast)) broadcast.run();

            Log.log(this.selector + ": select thread exits with status "
                    + this.selector.statusText(), 15, "TcpSel");
        }
    }

    /**
     * Closes and clears the old select handler and clears the wake handler under the lock, then
     * opens a new selector outside it. Only if opening fails does it return false, leaving no
     * handler installed. On success it installs the new selector, re-registers every operation in
     * handlerMap under the lock, and schedules a WakeHandlerTask for it.
     */
    private boolean rebuildSelector() {
        synchronized (this.selector.selectLock) {
            if (TcpSelector.getSelectHandler(this.selector) != null) {
                TcpSelector.getSelectHandler(this.selector).close();
                TcpSelector.setSelectHandler(this.selector, null);
            }

            TcpSelector
                    .setWakeHandler(this.selector, null);
        }

        SelectorWrapper wh;
        try {
            wh = this.selector.network.openSelector();
        } catch (IOException ex) {
            Log.log(ex, "Could not create new selector!", 5, "TcpSel");

            return false;
        }
        wh.setScheduler(this.selector.component);

        synchronized (this.selector.selectLock) {
            TcpSelector.setSelectHandler(this.selector, wh);

            IIterator iter = this.selector.handlerMap.iterator();
            while (iter.hasNext()) {
                SelectorOperation obj = (SelectorOperation) iter.next();
                obj.reregister();
            }
        }
        this.selector.getComponent().scheduleFromAnyThread(new WakeHandlerTask(this, wh));

        return true;
    }

    SelectThread(TcpSelector selector) {
        // The thread name is the component name followed by ":select".
        super(new StringBuilder().append(selector.component.componentName).append(":select")
                .toString());

        this.selector = selector;
    }

    static TcpSelector getSelector(SelectThread thread) {
        return thread.selector;
    }
}
