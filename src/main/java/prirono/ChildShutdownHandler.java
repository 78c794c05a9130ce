package prirono;

/**
 * Links the shutdown of a child to its owner. Run after the owner has stopped, it shuts the child
 * down with the owner's status; run when the child has completed while the owner still runs, it
 * shuts the owner down with the child's status and reason (only if self is set, and after skipping
 * the first skipFirst completions).
 */
final class ChildShutdownHandler implements Runnable
{
	private final ShutdownManager owner;
	private final boolean self;
	private final ShutdownNode child;
	/**
	 * Not final: it is counted down once for each completion that is ignored.
	 */
	private int skipFirst;
	private final String label;

	ChildShutdownHandler(ShutdownManager owner, boolean self, ShutdownNode child, int skipFirst, String label)
	{
		this.owner = owner;
		this.self = self;
		this.child = child;
		this.skipFirst = skipFirst;
		this.label = label;
	}

	@Override
	public void run()
	{
		// Once the owner has stopped, every run passes the owner's status to the child, whatever
		// skipFirst holds.
		if (owner.isStopped())
			child.shutdown(owner.getStatus());
		else if (skipFirst > 0)
			skipFirst--;
		else if (self)
		{
			// A child that is not a Lifecycle gives no status, so 40025 and the default reason are
			// used.
			int code = child instanceof Lifecycle ? ((Lifecycle) child).getStatus() : 40025;
			Object reason = child instanceof Lifecycle ? ((Lifecycle) child).getReason() : ReasonFactory.DEFAULT;
			// A child status that isShutdownStatus rejects is also replaced by 40025.
			owner.shutdown(StatusCodes.isShutdownStatus(code) ? code : 40025, reason);
		}
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof ChildShutdownHandler))
			return false;
		ChildShutdownHandler h = (ChildShutdownHandler) o;
		// Equality ignores self, skipFirst and label, so any two handlers for the same owner and
		// child are equal.
		return h.owner == owner && h.child == child;
	}

	@Override
	public int hashCode()
	{
		// Identity hashes match the identity-based equality.
		return System.identityHashCode(child) ^ System.identityHashCode(owner);
	}

	@Override
	public String toString()
	{
		return "child " + (label.equals("\ueecc") ? "" : label + " ") + child + " of " + owner;
	}
}
