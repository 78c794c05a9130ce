package prirono;

/**
 * A part that an operation can attach, so that the two stop together.
 */
public interface ChildComponent extends ShutdownNode, Attachable {
	void handleStop(StopCause cause);
}
