package prirono.util;

import prirono.Resource;
import prirono.Shutdown;

/** A Shutdown that releases an underlying resource when run. */
public final class ClosureShutdown implements Shutdown {
    private final Resource target;

    /** Creates a new ClosureShutdown wrapping the supplied resource. */
    public ClosureShutdown(Resource r) {
        target = r;
    }

    /** @return a suitable string rendering of this object. */
    @Override
    public String toString() {
        return "ClosureShutdown of " + target;
    }

    /** Equal if the other object is a ClosureShutdown of an equal resource. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ClosureShutdown)) return false;
        // Equality and hashCode both delegate to the wrapped resource, so two shutdowns of equal
        // resources collapse to one entry in a hashed collection; a null resource throws here.
        return target.equals(((ClosureShutdown) o).target);
    }

    /** Eq-consistent hash code. */
    @Override
    public int hashCode() {
        return target.hashCode();
    }

    /** Invokes <code>release</code> on the resource. */
    @Override
    public void run() {
        // Each run releases again; nothing here stops a second release of the same resource.
        target.release();
    }
}
