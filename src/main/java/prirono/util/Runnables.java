package prirono.util;

import prirono.collect.util.CircularBuffer;
import prirono.collect.util.Collection;
import prirono.collect.util.IIterator;

/** Utilities for Runnable and containers thereof. */
public final class Runnables {

    /** Calls run() on all contained Runnable instances.
     * @param all all the Runnable objects
     */
    public static void runAll(Collection all) {
        // Every element must be a Runnable or a ClassCastException stops the loop; an exception in
        // one run skips the rest.
        for (IIterator i = all.iterator(); i.hasNext();)
            ((Runnable) i.next()).run();
    }

    /** Calls run() on all contained Runnable instances.
     * @param all all the Runnable objects
     */
    public static void runAll(CircularBuffer all) {
        // The size is read once, so anything added during the runs is not reached.
        for (int i = 0, size = all.size(); i < size; i++)
            ((Runnable) all.get(i)).run();
    }

}
