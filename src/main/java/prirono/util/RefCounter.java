package prirono.util;

import prirono.WaitNotify;

/** A reference counting utility class. This class is thread-safe.<br>
 * Waiters on the lock are woken when the count becomes 1 in <code>acquire()</code>.
 */
public final class RefCounter {

    private final WaitNotify lock = WaitNotify.create(this);
    private int count;

    /** Increments the reference count. */
    public void acquire() {

        synchronized (lock) {
            count++;
            // Waiters are woken only on the 0-to-1 step; later increments wake nobody.
            if (count == 1)
                lock.wakeAll();
        }

    }

    /** Creates a new RefCounter initialized to <code>count</code>.
     * @param count the initial count
     */
    public RefCounter(int count) {
        this.count = count;
    }

    /** Decrements the reference count. */
    public void release() {

        synchronized (lock) {
            // release never wakes waiters and does not check for dropping below zero.
            count--;
        }

    }
}
