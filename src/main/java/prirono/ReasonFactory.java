/*
 * Builds Reason objects for status codes. Two codes map to shared static instances, and all others
 * get a new SimpleReason with text from StatusCodes.describe. It also derives a reason from a
 * Lifecycle's status and stored reason, and walks chains of ChainedReason to print or unwrap them.
 */
package prirono;

import prirono.util.TextSink;

public final class ReasonFactory
{
    /**
     * The reason of a shutdown passed down by a parent.
     */
    public static final Reason DEFAULT = new SimpleReason(40025, "Shut down with parent");

    private static final Reason DONE = new SimpleReason(40001, StatusCodes.describe(40001));

    private static final Reason STOPPED = new SimpleReason(40004, StatusCodes.describe(40004));

    /**
     * The shared reason for a common status, null for others.
     */
    public static Reason forStatus(int code)
    {
        switch (code) {
        case 40001:
            return DONE;
        case 40004:
            return STOPPED;
        default:
            return null;
        }
    }

    public static Reason newReason(int status, String msg)
    {
        return new SimpleReason(status, msg);
    }

    /**
     * Returns the stored reason only when it is a Reason with the same code as the current status;
     * otherwise it wraps the status and stored object in a TaggedError. A stored object that is
     * not a Reason, on a source that has not stopped, is reported as an assertion.
     */
    public static Reason reasonOf(Lifecycle source)
    {
        Reason reason;
        int code = source.getStatus();
        Object o = source.getReason();
        if (o instanceof Reason) {
            reason = (Reason)o;
            if (reason.getCode() == code) {
                return reason;
            }
        } else if (!source.isStopped()) {
            Assert.reportAssertion(false, "prirono.syncexec2.shutdown.reason.ReasonMisc.java(ReasonMisc.java:95)");
        }

        reason = new TaggedError(code, o);

        return reason;
    }

    public static void writeChain(TextSink out, Object obj, String sep)
    {
        Object next;
        // Writes each link followed by sep, then moves to its cause; the first object that is not
        // a ChainedReason ends the loop and is written last with writeObject.
        for (; obj instanceof ChainedReason; obj = next) {
            ChainedReason e;
            e = (ChainedReason)obj;
            e.describeTo(out);
            out.writeString(sep);
            next = e.getCause();
        }
        out.writeObject(obj);
    }

    public static Object unwrapAll(Object value)
    {
        Object result;
        for (result = value; result instanceof ChainedReason; result = ((ChainedReason)result).getCause()) {
        }
        return result;
    }

    public static Reason reasonFor(int code)
    {
        Reason reason = ReasonFactory.forStatus(code);
        if (reason == null) {
            reason = ReasonFactory.newReason(code, StatusCodes.describe(code));
        }
        return reason;
    }

    public static Reason reasonWithText(Lifecycle source, String text)
    {
        // Null or empty text, or a quiet source, falls back to the plain reason from reasonOf.
        if (text == null || text.length() == 0 || source.isQuiet()) {
            return reasonOf(source);
        } else {
            return new TextReason(source, text);
        }
    }

}
