package prirono.osa2;

/**
 * Remembers the last string reported and tells whether a new one differs. null means "unset".
 */
public final
class StringStateTracker
{
	String value;

	/** @return true if the value changed */
	boolean update(String value)
	{
		// null is never stored by update, and equality is by equals, not identity.
		if (value == null) return false;
		if (value.equals(this.value)) return false;
		this.value = value;
		return true;
	}

	/** @return true if the value changed */
	boolean reset()
	{
		if (value != null) {
			value = null;
			return true;
		}
		return false;
	}

	/** The value hasChanged saw last. */
	private String seen;

	/** @return true if the value changed since the last call */
	boolean hasChanged()
	{
		boolean changed = value == null ? seen != null : !value.equals(seen);
		seen = value;
		return changed;
	}

	final PlaySession owner;

	public StringStateTracker(PlaySession owner)
	{
		this.owner = owner;
	}
}
