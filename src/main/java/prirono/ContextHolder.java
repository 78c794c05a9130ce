package prirono;

/**
 * Something bound to a component.
 */
public interface ContextHolder
{
	public SyncTSComponent getContext();
}
