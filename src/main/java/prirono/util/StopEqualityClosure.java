package prirono.util;

import prirono.Assert;
import prirono.Shutdown;
import prirono.StopCause;
import prirono.Target;

/** A Shutdown implementation invoking <code>handleStop</code> on a <code>Target</code>. */
public final class StopEqualityClosure implements Shutdown {

    private final Target owner;
    private final StopCause cause;

    /** Creates a new StopEqualityClosure with the supplied parameters. */
    public StopEqualityClosure(Target t, StopCause c) {
        // A null Target is reported through Assert.checkCondition, which throws.
        if (t == null)
            Assert.checkCondition(false, "prirono.util.misc.Closure.java(Closure.java:130)");
        owner = t;
        cause = c;
    }

    /** @return a suitable string rendering of this object. */
    @Override
    public String toString() {
        return "ClosureStopEq of " + owner;
    }

    /** Invokes <code>handleStop(cause)</code> on the <code>Target</code>.
     */
    @Override
    public void run() {
        // The cause may be null and is passed on unchanged.
        owner.handleStop(cause);
    }

    /** Returns the Target's hash code. */
    @Override
    public int hashCode() {
        // Equality and hashCode ignore the StopCause, so closures for the same Target with
        // different causes count as equal.
        return owner.hashCode();
    }

    /** Equal if the other object is a StopEqualityClosure of an equal Target. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof StopEqualityClosure)) return false;
        return owner.equals(((StopEqualityClosure) o).owner);
    }
}
