package prirono;

/**
 * Stops a component on its own thread: no more resources are created, the ones it has are released,
 * then the stop event ends the component.
 */
final class StopTask implements Runnable
{
	private final SyncTSComponent component;
	private final StopSignal signal;

	StopTask(SyncTSComponent component, StopSignal signal)
	{
		this.component = component;
		this.signal = signal;
	}

	@Override
	public void run()
	{
		// Marked stopped first, so no new resource is created while the old ones are released.
		SyncTSComponent.markStopped(component);
		Object[] resources = component.resources.values();
		// The values are copied and the map is cleared before releasing, so the loop never walks
		// the live map.
		component.resources.clear();
		for (int i = 0; i < resources.length; i++)
			((Resource) resources[i]).release();
		SyncTSComponent.handleEvent(component, signal);
	}

	@Override
	public String toString()
	{
		return "stop of " + component + " by " + signal;
	}
}
