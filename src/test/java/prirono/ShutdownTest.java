/*
 * Checks how stopping spreads across operations on one component. A parent's stop reaches each
 * child, and a child that holds back its shutdown delays the parent's completion. Stopping also
 * cancels timers, and stopping the component ends its worker thread. Part writes its stop and
 * shutdown to the shared log, so the tests compare the exact order of those entries. The work is
 * handed to the component with scheduleFromAnyThread, and the test thread waits on latches that
 * the component's tasks count down. Two tests run real processes through ChildProcess: one checks
 * the wait before a kill, the other that an exit stops the owner.
 */
package prirono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import prirono.util.ChildProcess;

/**
 * Shutting down an operation shuts down its children, and it completes only once they have.
 */
public class ShutdownTest {

    /**
     * Written on the component thread while the test thread reads it, hence the synchronized list;
     * it is cleared before each test.
     */
    private static final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    private SyncTSComponent component;

    /** Records its stop and the end of its shutdown; hold() keeps the shutdown from completing. */
    private static final class Part extends EventOperation {
        private final String name;

        Part(SyncTSComponent component, String name) {
            super(component);
            this.name = name;
        }

        @Override
        protected void onStopping() {
            // Includes the status at the time of the stop, so the tests see the code each stop was
            // made with.
            log.add("stopping " + name + " " + getStatus());
        }

        @Override
        protected void onShutdownDone() {
            log.add("done " + name);
        }

        void hold() {
            // Registers this part as preventing its own shutdown until release() removes it.
            preventShutdown(this);
        }

        void release() {
            releasePreventor(this);
        }
    }

    @Before
    public void startComponent() {
        log.clear();
        component = SyncTSComponent.create(ConfigFactory.getCurrent(), "shutdown-test", 128);
        component.attachTo(new EventOperation(component) {});
    }

    @After
    public void stopComponent() {
        // Stops the component after each test; the second test shows that this ends the worker
        // thread.
        component.handleStop(new Events(40001, "test over"));
    }

    @Test(timeout = 10000)
    public void stoppingAParentStopsItsChildrenAndWaitsForThem() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        component.scheduleFromAnyThread(new Runnable() {
            @Override
            public void run() {
                Part parent = new Part(component, "parent");
                parent.start();
                // An array holds the children so the delayed task can still reach child1 after
                // this task returns.
                final Part[] children = new Part[3];
                for (int i = 0; i < 3; i++) {
                    children[i] = new Part(component, "child" + i);
                    children[i].start();
                    parent.addChild(children[i]);
                }
                // Held before the stop, so child1 stops but cannot finish, unlike child0 and
                // child2 in the expected log.
                children[1].hold();
                parent.addCompleted(new Runnable() {
                    @Override
                    public void run() {
                        // Per the expected log, this runs before the parent's and child1's
                        // onShutdownDone. Counting the latch down directly here could let the
                        // assertion see the log without those last two entries.
                        log.add("parent complete");
                        // Counted down after this shutdown step, once the parent is done.
                        component.schedule(new Runnable() {
                            @Override
                            public void run() {
                                done.countDown();
                            }
                        });
                    }
                });

                parent.stop();
                // Logged right after stop(); it is false because child1 is still held.
                log.add("parent shut down " + parent.isShutdown());
                // After 100 ms the release lets the held shutdown finish, which fires the parent's
                // completion.
                component.scheduleDelayed(100, new Runnable() {
                    @Override
                    public void run() {
                        log.add("release child1");
                        children[1].release();
                    }
                });
            }
        });

        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Each stop is logged with status 40004, and the two children that are not held finish in
        // the same step as the parent's stop.
        assertEquals(Arrays.asList("stopping parent 40004", "stopping child0 40004", "done child0",
                "stopping child1 40004", "stopping child2 40004", "done child2", "parent shut down false",
                "release child1", "parent complete", "done parent", "done child1"), log);
    }

    @Test(timeout = 10000)
    public void stoppingTheComponentStopsWhatIsAttachedAndEndsItsThread() throws Exception {
        final Part part = new Part(component, "attached");
        // One-element arrays let the anonymous task hand its thread back to the test thread.
        final Thread[] worker = new Thread[1];
        final CountDownLatch started = new CountDownLatch(1);
        component.scheduleFromAnyThread(new Runnable() {
            @Override
            public void run() {
                worker[0] = Thread.currentThread();
                started.countDown();
            }
        });
        // The latch below waits until the first task has actually run on the worker.
        component.attachTo(part);
        assertTrue(started.await(5, TimeUnit.SECONDS));

        component.handleStop(new Events(40004, "stop"));
        // join waits at most 5 s; the isAlive check then tells whether the thread ended in that
        // time.
        worker[0].join(5000);

        assertFalse(worker[0].isAlive());
        assertTrue(part.isStopped());
        // Once the component is stopped, the scheduler refuses new work by returning false.
        assertFalse(component.scheduleFromAnyThread(new Runnable() {
            @Override
            public void run() {
            }
        }));
    }

    @Test(timeout = 10000)
    public void stoppingAnOperationCancelsItsTimers() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        component.scheduleFromAnyThread(() -> {
            Part part = new Part(component, "timed");
            part.start();
            // The 50 ms timer is set and the part is stopped within one task, so the timer can
            // only fire if the stop left it in place. The 200 ms wait gives it time to do so.
            part.scheduleTimer(50, () -> log.add("timer"));
            part.stop();
            component.scheduleDelayed(200, done::countDown);
        });

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertFalse(log.contains("timer"));
    }

    @Test(timeout = 20000)
    public void stoppedChildProcessIsWaitedForThenKilled() throws Exception {
        // A real process that runs 30 s unless it is ended; the finally block kills it if the test
        // fails first.
        final Process process = new ProcessBuilder("sleep", "30").start();
        final CountDownLatch done = new CountDownLatch(1);
        final long[] stoppedAt = new long[1];
        final long[] doneAt = new long[1];
        component.scheduleFromAnyThread(new Runnable() {
            @Override
            public void run() {
                Part client = new Part(component, "client");
                client.start();
                // Waits 500 ms for the process to end by itself, then kills it and waits 2 s more.
                ChildProcess child = new ChildProcess(component, process, 500L, 2000);
                client.addChildAndRegister(child);
                child.addCompleted(new Runnable() {
                    @Override
                    public void run() {
                        doneAt[0] = System.currentTimeMillis();
                        done.countDown();
                    }
                });
                // Taken just before the stop, so took measures from the stop to the completion.
                stoppedAt[0] = System.currentTimeMillis();
                client.stop();
            }
        });

        try {
            assertTrue(done.await(10, TimeUnit.SECONDS));
            assertFalse(process.isAlive());
            // Killed after the wait, and the shutdown completed on its exit, before the 2 s ran out.
            long took = doneAt[0] - stoppedAt[0];
            // With the kill at 500 ms and a quick exit, took is about 505. The lower bound of 450
            // leaves room for timer slack, and 2000 rules out a completion caused by the 2 s
            // limit.
            assertTrue("took " + took, took >= 450 && took < 2000);
        } finally {
            process.destroyForcibly();
        }
    }

    @Test(timeout = 20000)
    public void childProcessEndingByItselfStopsItsOwner() throws Exception {
        // Exits at once with status 3, long before the 15 s wait given below, so a completion
        // within 5 s can only come from the process ending by itself.
        final Process process = new ProcessBuilder("sh", "-c", "exit 3").start();
        final CountDownLatch done = new CountDownLatch(1);
        final Part client = new Part(component, "client");
        component.scheduleFromAnyThread(new Runnable() {
            @Override
            public void run() {
                client.start();
                ChildProcess child = new ChildProcess(component, process, 15000L, 2000);
                client.addChildAndRegister(child);
                child.addCompleted(new Runnable() {
                    @Override
                    public void run() {
                        done.countDown();
                    }
                });
            }
        });

        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The owner's stop is logged with 40029, a different status from the 40004 of an explicit
        // stop.
        assertTrue(log.contains("stopping client 40029"));
    }
}
