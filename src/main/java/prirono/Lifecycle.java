package prirono;

import prirono.util.Runnables;

/**
 * Status and stop handling shared by the parts of a component.
 * <p>
 * The status is a running code (1xxxx, see {@link StatusCodes}) until the part stops; then it is
 * the final code it stopped with, and the reason is kept with it. Subclasses implement the
 * shutdown itself by overriding {@link #shutdown(int, Object)} or {@link #shutdownWith(int, Object)}.
 */
public abstract class Lifecycle implements ShutdownNode, Attachable, Request, StatusSource
{
	/**
	 * The status: a running code until stopped, then the final code.
	 */
	protected int status = 10000;

	/**
	 * The reason given with the final status
	 */
	private Object stopReason;

	/**
	 * Run by {@link #cancel()} instead of stopping; cleared when the shutdown starts.
	 */
	protected Runnable stopHook;

	/**
	 * The component whose worker thread execute queues tasks on.
	 */
	@Override
	public abstract SyncTSComponent getComponent();

	/**
	 * Shuts down with the status and reason.
	 *
	 * @return false if already stopped
	 */
	protected boolean shutdown(int status, Object reason)
	{
		return shutdownWith(status, reason);
	}

	/**
	 * Sets the final status and reason and runs the stop hooks; a subclass overrides this or
	 * {@link #shutdown(int, Object)}.
	 *
	 * @return false if already stopped
	 */
	protected boolean shutdownWith(int status, Object reason)
	{
		// A second stop returns false and keeps the first status and reason.
		if (isStopped())
			return false;
		setStopReason(status, reason);
		return true;
	}

	/**
	 * Shuts down with the status passed down by a parent.
	 */
	@Override
	public final boolean shutdown(int status)
	{
		// The default reason marks a stop passed down from a parent, which isQuiet detects.
		return shutdown(status, ReasonFactory.DEFAULT);
	}

	/**
	 * Sets the final status and reason only.
	 */
	protected final void applyStatus(int status, Object reason)
	{
		this.status = status;
		this.stopReason = reason;
	}

	/**
	 * Sets the final status and reason, then runs the stop hooks.
	 */
	protected final void setStopReason(int status, Object reason)
	{
		// The status is set before the hooks run, so they already see the final status and reason.
		applyStatus(status, reason);
		onStopping();
		onReset();
	}

	/**
	 * Runs when the final status has been set, before the children are shut down.
	 */
	protected void onStopping()
	{
	}

	/**
	 * Releases what the running part held; runs after {@link #onStopping()}.
	 */
	protected void onReset()
	{
	}

	public final boolean stop(StopCause cause)
	{
		return shutdown(cause.getErrorCode(), cause);
	}

	public final boolean stop(Reason reason)
	{
		return shutdown(reason.getCode(), reason);
	}

	@Override
	public final void stop()
	{
		handleStop(StopCause.STOP);
	}

	/**
	 * Entry point for stopping from outside; subclasses may do some work before the stop.
	 */
	@Override
	public void handleStop(StopCause cause)
	{
		stop(cause);
	}

	/**
	 * Runs the cancel action if one was set, otherwise stops.
	 */
	public final void cancel()
	{
		// Read once into a local, so the hook cannot be cleared between the null check and the
		// run.
		Runnable hook = stopHook;
		if (hook != null)
			hook.run();
		else
			stop();
	}

	protected final void setCancelAction(Runnable action)
	{
		stopHook = action;
	}

	/**
	 * Stops with the status and the standard reason for it.
	 */
	public final boolean finish(int status)
	{
		// The reason is the standard one for the code, not one the caller gives.
		return shutdown(status, ReasonFactory.reasonFor(status));
	}

	public final boolean failWithCode(int status, Object reason)
	{
		return shutdown(status, reason);
	}

	/**
	 * Stops with status 40099 and the failure as reason.
	 */
	public final boolean fail(Failure failure)
	{
		return failWithCode(40099, failure);
	}

	/**
	 * Fails with the final status of a part this depended on, naming it with what.
	 */
	public final boolean failWith(Lifecycle part, String what)
	{
		// A part that ended normally with 40001 still ends this one as a failure, with 40099.
		int code = part.isStopped() && part.status != 40001 ? part.status : 40099;
		return failWithCode(code, part.getStopCause().chain(what, part));
	}

	/**
	 * Stops with the error code of the event and its value as reason.
	 *
	 * @return false if already stopped
	 */
	public final boolean processEvent(Event event)
	{
		return shutdown(event.getErrorCode(), event.asObject());
	}

	/**
	 * A task that stops this with the cause.
	 */
	public final Runnable stopTask(StopCause cause)
	{
		return Runnables.stopWith(this, cause);
	}

	@Override
	public final boolean isRunning()
	{
		return StatusCodes.isRunningStatus(status);
	}

	@Override
	public final boolean isStopped()
	{
		return !isRunning();
	}

	public final boolean isFinished()
	{
		return isStopped();
	}

	public final boolean isClosed()
	{
		return isStopped();
	}

	/**
	 * True if stopped with the normal end 40001.
	 */
	public final boolean isSucceeded()
	{
		return status == 40001;
	}

	@Override
	public final boolean isOk()
	{
		return isSucceeded();
	}

	@Override
	public final int getStatus()
	{
		return status;
	}

	/**
	 * The reason given with the final status, null while running.
	 */
	public final Object getReason()
	{
		return stopReason;
	}

	@Override
	public final Object getResult()
	{
		return stopReason;
	}

	/**
	 * The reason of a stop other than the normal end, null otherwise.
	 */
	public final Object getFailure()
	{
		return isSucceeded() ? null : stopReason;
	}

	/**
	 * Stopped by the default reason, so passed down from a parent.
	 */
	public final boolean isQuiet()
	{
		return stopReason == ReasonFactory.DEFAULT;
	}

	/**
	 * The stop reason as a stop cause, null while running.
	 */
	public final StopCause getStopCause()
	{
		if (isRunning())
			return null;
		// A reason that is not a stop cause is wrapped, so callers always get a StopCause once
		// stopped.
		return stopReason instanceof StopCause ? (StopCause) stopReason : StopCause.STOP.wrap(stopReason);
	}

	@Override
	public final void writeSuggestion(prirono.util.TextSink out)
	{
		out.writeString(StatusCodes.describe(status));
	}

	public final String statusText()
	{
		// Example: "<description>: <reason>" once stopped with a reason, the description alone
		// while running.
		return stopReason == null ? StatusCodes.describe(status) : StatusCodes.describe(status) + ": " + stopReason;
	}

	@Override
	public boolean registerTask(Runnable task)
	{
		return addCompleted(task);
	}

	@Override
	public boolean removeTask(Runnable task)
	{
		return unregisterCompleted(task);
	}

	@Override
	public boolean isTerminated()
	{
		return isShutdown();
	}

	@Override
	public final boolean addStopListener(Runnable listener)
	{
		return addCompleted(listener);
	}

	@Override
	public final boolean removeStopListener(Runnable listener)
	{
		return unregisterCompleted(listener);
	}

	public final boolean whenDone(Runnable listener)
	{
		return addCompleted(listener);
	}

	/**
	 * Queues the task on the component this part runs in.
	 */
	@Override
	public final boolean execute(Runnable task)
	{
		return getComponent().scheduleFromAnyThread(task);
	}

	/**
	 * Handles an event: a final code shuts down with the value as reason, a running code becomes
	 * the status while running.
	 */
	protected void onEvent(int type, Object value)
	{
		// A final code stops with the value as reason; a running code never revives a stopped
		// part.
		if (StatusCodes.isShutdownStatus(type))
			shutdown(type, value);
		else if (isRunning())
			status = type;
	}

	/**
	 * The value of an event that carries no value of its own.
	 */
	protected Object getEventValue(int type)
	{
		return ReasonFactory.reasonFor(type);
	}

	/**
	 * Runs an event at once.
	 */
	protected final void raiseEvent(Runnable event)
	{
		// Runs on the calling thread, not queued on the component.
		event.run();
	}

	protected final void logIssue(String what)
	{
		Log.log("Called off the worker thread: " + what, 5, "component");
	}
}
