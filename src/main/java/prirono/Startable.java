/*
 * Declares a single start hook for parts that must be started.
 */
package prirono;

public interface Startable
{
	public void start();
}
