package prirono;

/**
 * One step of the work of a component.
 */
public interface Step
{
	/**
	 * StepTask skips this once its owner has stopped.
	 */
	public void execute();
}
