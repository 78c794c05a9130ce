package prirono;

/**
 * Convenience abstraction to allow clients of a lock object to take a wait-notify tuple as a
 * single object.
 */
 
abstract public class WaitNotify {
    /**
     * Create a wait-notify object for the given lock, with a label.
     */

    public static WaitNotify createNamed(Object lock, String name) {
        return new prirono.LabeledValue(lock, name);
    } // createNamed

    /**
     * Wait without a timeout.
     */

    final public void awaitIndefinitely() {
        // wait(0) waits until notified, with no timeout.
        await(0);
    } // awaitIndefinitely

    /**
     * Wait on this object, logging an unexpected interrupt. A negative timeout is reported.
     * 
     * @param timeout
     *            Time to wait for
     */
     
    final public void await(long timeout) {
        // A negative timeout is reported but still passed to Object.wait, which throws
        // IllegalArgumentException for it.
        if (timeout < 0)
            Assert.reportAssertion(false, "Negative wait parameter");
        try {
            // The caller must hold this object's monitor, or wait throws
            // IllegalMonitorStateException. An interrupt is logged and swallowed, so the caller
            // returns as if woken.
            wait(timeout);
        } catch (final InterruptedException e) {
            Log.log(e, null, 5, "Unexpected interrupt");
        }
    }

    /**
     * Wake all waiting threads.
     */
     
    final public void wakeAll() {
        // The caller must hold this object's monitor, as for await.
        notifyAll();
    } // wakeAll

    /**
     * Wake one waiting thread.
     */
     
    final public void wakeOne() {
        notify();
    } // wakeOne

    /**
     * Create a wait-notify object for the given lock.
     */
     
    public static WaitNotify create(Object object) {
        return new ObjectWaitNotify(object);
    } // create
} // WaitNotify
