package prirono;

/**
 * A status with a code, a message and an optional payload.
 */
public interface StatusInfo
{
	public int getCode();

	public String getMessage();

	/**
	 * True while the status may still change.
	 */
	public boolean isTemporary();

	/**
	 * True when the status marks the end of the input.
	 */
	public boolean isEndOfFile();

	public boolean isFailure();

	public Object getPayload();
}
