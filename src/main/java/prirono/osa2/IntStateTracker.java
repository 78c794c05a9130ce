package prirono.osa2;

/**
 * Remembers the last int reported and tells whether a new one differs. -1 means "unset".
 */
public final
class IntStateTracker
{
	int value = -1;

	/** @return true if the value changed */
	boolean update(int value)
	{
		// -1 is never stored by update, so callers cannot clear the value this way and must use
		// reset.
		if (value == -1) return false;
		if (value == this.value) return false;
		this.value = value;
		return true;
	}

	/** @return true if the value changed */
	boolean reset()
	{
		if (value != -1) {
			value = -1;
			return true;
		}
		return false;
	}

	/** The value hasChanged saw last. */
	private int seen = -1;

	/** @return true if the value changed since the last call */
	boolean hasChanged()
	{
		boolean changed = value != seen;
		seen = value;
		return changed;
	}

	final PlaySession owner;

	public IntStateTracker(PlaySession owner)
	{
		this.owner = owner;
	}
}
