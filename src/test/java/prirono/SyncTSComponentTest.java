/*
 * Checks the component's scheduler from outside its thread. Two hundred queued tasks run in
 * submission order on one worker thread. Within a task, tasks scheduled plainly run before delayed
 * ones, delayed ones run in order of delay, and a cancelled one never runs.
 */
package prirono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The scheduler of a component runs its tasks one after the other on the component's own thread.
 */
public class SyncTSComponentTest {

    private SyncTSComponent component;

    @Before
    public void startComponent() {
        component = SyncTSComponent.create(ConfigFactory.getCurrent(), "scheduler-test", 128);
        component.attachTo(new EventOperation(component) {});
    }

    @After
    public void stopComponent() {
        component.handleStop(new Events(40001, "test over"));
    }

    @Test(timeout = 10000)
    public void queuedTasksRunInOrderOnTheComponentThread() throws Exception {
        final int count = 200;
        final List<Integer> order = Collections.synchronizedList(new ArrayList<Integer>());
        final Set<Thread> threads = Collections.synchronizedSet(new HashSet<Thread>());
        // A one-element array so each task can update it; &= keeps it false once any task has run
        // off the worker.
        final boolean[] onWorker = { true };
        final CountDownLatch done = new CountDownLatch(1);
        for (int i = 0; i < count; i++) {
            final int n = i;
            // scheduleFromAnyThread returns true while the component accepts work.
            assertTrue(component.scheduleFromAnyThread(new Runnable() {
                @Override
                public void run() {
                    order.add(n);
                    threads.add(Thread.currentThread());
                    onWorker[0] &= component.isWorkerThread();
                    // Only the last task counts down; since tasks run in order, the 199 before it
                    // have all run by then.
                    if (n == count - 1)
                        done.countDown();
                }
            }));
        }

        assertTrue(done.await(5, TimeUnit.SECONDS));
        List<Integer> expected = new ArrayList<Integer>();
        for (int i = 0; i < count; i++)
            expected.add(i);
        assertEquals(expected, order);
        assertEquals(1, threads.size());
        // The single thread seen is not the test thread, and from the test thread isWorkerThread
        // is false.
        assertNotSame(Thread.currentThread(), threads.iterator().next());
        assertTrue(onWorker[0]);
        assertFalse(component.isWorkerThread());
    }

    @Test(timeout = 10000)
    public void delayedTasksRunByTimeAfterQueuedOnes() throws Exception {
        final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
        final long[] start = new long[1];
        final long[] lastAt = new long[1];
        final CountDownLatch done = new CountDownLatch(1);
        component.scheduleFromAnyThread(new Runnable() {
            @Override
            public void run() {
                start[0] = System.currentTimeMillis();
                component.refreshTime();
                component.scheduleDelayed(300, new Runnable() {
                    @Override
                    public void run() {
                        ran.add("300");
                        lastAt[0] = System.currentTimeMillis();
                        done.countDown();
                    }
                });
                // Queued out of delay order, 300 then 100, to show that delayed tasks run by delay
                // and not by submission.
                component.scheduleDelayed(100, record(ran, "100"));
                Runnable cancelled = record(ran, "cancelled");
                component.scheduleDelayed(200, cancelled);
                // Cancelled before its 200 ms pass, so it never appears in ran.
                component.cancel(cancelled);
                // Plain scheduled tasks run before all the delayed ones, even though they are
                // queued last.
                component.schedule(record(ran, "a"));
                component.schedule(record(ran, "b"));
            }
        });

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(java.util.Arrays.asList("a", "b", "100", "300"), ran);
        // The 300 ms delay is checked with 10 ms of slack.
        assertTrue(lastAt[0] - start[0] >= 290);
    }

    /**
     * Builds a task that only appends its name, so ran records the order in which tasks ran.
     */
    private static Runnable record(final List<String> ran, final String name) {
        return new Runnable() {
            @Override
            public void run() {
                ran.add(name);
            }
        };
    }
}
