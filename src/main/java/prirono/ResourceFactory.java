package prirono;

/**
 * Creates a resource for a component.
 */
public interface ResourceFactory
{
	/**
	 * Called for the component that asks, see getOrCreateResource.
	 */
	public Resource create(SyncTSComponent component);
}
