package prirono;

/**
 * A resource a component creates once and shares, see
 * {@link SyncTSComponent#getOrCreateResource(ResourceFactory)}.
 */
public interface Resource
{
	/**
	 * Tells whether the shared resource may still be used.
	 */
	public boolean isAlive();

	public void release();
}
