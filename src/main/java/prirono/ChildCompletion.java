package prirono;

/**
 * Runs when a child operation has ended: the done task after a success, the error task otherwise.
 */
final class ChildCompletion implements Runnable
{
	/**
	 * Used only in toString.
	 */
	private final EventOperation owner;
	private final StartableOperation child;
	private final Runnable onDone;
	private final Runnable onError;

	ChildCompletion(EventOperation owner, StartableOperation child, Runnable onDone, Runnable onError)
	{
		this.owner = owner;
		this.child = child;
		this.onDone = onDone;
		this.onError = onError;
	}

	@Override
	public void run()
	{
		// Only the child's isOk picks the branch. A null task for that branch means nothing runs.
		if (child.isOk())
		{
			if (onDone != null)
				onDone.run();
		}
		else if (onError != null)
			onError.run();
	}

	@Override
	public String toString()
	{
		return "completion of " + child + " in " + owner;
	}
}
