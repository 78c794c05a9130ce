/*
 * Lets a caller ask whether something is currently active.
 */
package prirono;

public interface ActiveState
{
	public boolean isActive();
}
