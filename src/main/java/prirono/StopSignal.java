package prirono;

/**
 * An event that stops a component; its type is the final state.
 */
public interface StopSignal extends ComponentEvent
{
}
