package prirono;

/**
 * Exit statuses of a select thread.
 */
public final class ExitCodes {
    /** The select loop ended in an unexpected way */
    public static final Reason UNKNOWN = ReasonFactory.newReason(40099, "Select thread ended unexpectedly");

    /** The select loop ended because its selector stopped */
    public static final Reason NORMAL = ReasonFactory.newReason(40001, "Select thread ended");
}
