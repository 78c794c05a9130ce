package prirono;

/**
 * An action run outside a component, see {@link BusyLoopHandler}.
 */
public interface TaskAction
{
	/**
	 * Runs the action outside the components.
	 */
	public void run();
}
