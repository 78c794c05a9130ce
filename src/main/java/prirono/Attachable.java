package prirono;

/**
 * A part of a component that can be attached to it, so it is stopped with it.
 */
public interface Attachable extends ManagedComponent
{
	/**
	 * The component this part is stopped with.
	 */
	public SyncTSComponent getComponent();

	/**
	 * Adds a listener that runs when this stops; a listener added later runs at once.
	 */
	public boolean addStopListener(Runnable listener);

	public boolean removeStopListener(Runnable listener);
}
