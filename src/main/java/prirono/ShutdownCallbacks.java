package prirono;

import prirono.collect.util.ArraySetIterator;
import prirono.collect.util.HashSet;

/**
 * Runs the registered callbacks once, when closed.
 */
public final class ShutdownCallbacks
{
    private HashSet callbacks = new HashSet();
    private boolean closed = false;
    private final WaitNotify lock = WaitNotify.create(this);

    /**
     * Closes the shutdown callbacks and runs all registered callbacks.
     *
     * @return It returns true if close has been called for the first time.
     */
    public boolean close()
    {
        // Only the flag is guarded; callbacks run outside the lock and run once because only the
        // first caller passes.
        synchronized (lock) {
            if (closed) {
                return false;
            } else {
                closed = true;
            }
        }
        for (ArraySetIterator i = callbacks.setIterator(); i.hasNext();) {
            Resource rt = (Resource)i.next();
            rt.release();
        }

        // Callbacks are dropped after running; the set is not usable after close.
        callbacks = null;
        return true;
    }
}
