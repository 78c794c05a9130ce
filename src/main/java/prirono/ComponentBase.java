/*
 * Base for objects bound to one SyncTSComponent, which is fixed at construction. Its factory
 * methods wrap events and steps into EventTask and StepTask runnables tied to this object.
 */
package prirono;

/**
 * Base class for components that run inside a {@link SyncTSComponent}.
 */
public abstract class ComponentBase extends Lifecycle implements Attachable
{
	/**
	 * The component this runs in
	 */
	public final SyncTSComponent component;

	@Override
	public final SyncTSComponent getComponent()
	{
		return component;
	}

	/**
	 * Acts only when called off the component's worker thread: it logs the issue and lets
	 * checkThread log the wrong-thread call. On the worker thread it does nothing.
	 */
	public final void stopAsync()
	{
		if (!component.isWorkerThread())
		{
			logIssue(toString());
			component.checkThread(this);
		}
	}

	public ComponentBase(SyncTSComponent service)
	{
		component = service;
	}
	
	protected Runnable createRunnable(ComponentEvent next)
	{
		return createEvent(next.getType(), next.getValue());
	}

	protected final Runnable createEvent(int eventType, Object eventValue)
	{
		return new EventTask(this, eventType, eventValue);
	}
	
	/**
	 * The event value comes from getEventValue for the same type.
	 */
	protected Runnable createDefaultEvent(int eventType)
	{
		return createEvent(eventType, getEventValue(eventType));
	}
	
	protected final Runnable createStep(Step step)
	{
		return createTask(step, "\ueecc", null);
	}

	protected final Runnable createTask(Step step, String name, String desc)
	{
		return new StepTask(this, desc, step, name);
	}

	protected final Runnable createNamedTask(Step step, String name)
	{
		return createTask(step, name, null);
	}
}
