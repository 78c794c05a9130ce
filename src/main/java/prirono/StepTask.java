/*
 * Executes a wrapped step only while its owning component still runs, logging the skip otherwise.
 */
package prirono;

/**
 * Runs a step of a part of a component while that part runs.
 */
final class StepTask implements Runnable
{
	private final ComponentBase owner;
	private final String desc;
	private final Step step;
	private final String name;

	StepTask(ComponentBase owner, String desc, Step step, String name)
	{
		this.owner = owner;
		this.desc = desc;
		this.step = step;
		this.name = name;
	}

	@Override
	public void run()
	{
		if (owner.isRunning())
			step.execute();
		else
			Log.log("Skipped " + this + " as it is stopped", 15, "component");
	}

	@Override
	public String toString()
	{
		// The name is omitted when it equals the marker string, and the description when it is
		// null.
		return "step " + (name.equals("\ueecc") ? "" : name + " ") + (desc == null ? "" : "(" + desc + ") ") + "of " + owner;
	}
}
