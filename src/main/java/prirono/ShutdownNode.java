package prirono;

/**
 * A node of a shutdown tree.
 */
public interface ShutdownNode extends Shutdownable, ShutdownHandle, CompletionRegistry
{
	/**
	 * True once the shutdown of this node and its children has completed.
	 */
	public boolean isShutdown();
}
