/*
 * Adds a running check to a shutdownable component.
 */
package prirono;

public interface ManagedComponent extends Shutdownable
{
	public boolean isRunning();
}
