package prirono;

import prirono.collect.util.HashMap;
import prirono.util.LevelArray;

public final class SyncTSComponent extends SyncLifecycle implements TimeProvider, StopReceiver, ActiveState
{
	/** The factory for this component */
	final ComponentFactory factory;
	
	/** The name of this component */
	public final String componentName;

	private final SyncService service;

	private final ContextHolder contextHolder;

	private Idler idler;

	final Controller controller;

	private static final WaitNotify allComponentsKey = WaitNotify.create("SyncTSComponent.allComponents");
	private static final HashMap allComponents = new HashMap();
	private static final prirono.util.RefCounter sliceCounter = new prirono.util.RefCounter(1);

	/**
	 * Last task started.
	 */
	Runnable lastTask = null;

	/**
	 * Task count we saw the last time we executed {@link #checkBusyLoop(int, boolean)}.
	 */
	private long lastTasksSeen = -1L;

	/**
	 * Number of consecutive busy loops we've seen
	 */
	private int busyLoopCount = 0;

	private boolean shuttingDown = false;

	private BusyLoopHandler busyHandler = BusyLoopHandler.DEFAULT;

	/**
	 * Stashed lock
	 */
	final ComponentLock lock;

	/** 
	 * Clock of the component
	 */
	Clock clock;

	/**
	 * The thread that is running this component
	 */
	WorkerThread thread;

	private Scheduler scheduler = new ComponentScheduler(this);

	/**
	 * If the component is currently flagged as executing work while idling
	 */
	boolean workingIdle = false;

	/**
	 * Main delayed task queue.
	 */
	final prirono.collect.util.LinkedMap delayedTasks = new prirono.collect.util.LinkedMap(prirono.collect.util.Comparators.NATURAL);

	/**
	 * Queue used to execute scheduled 'regular' tasks
	 */
	final prirono.collect.util.CircularBuffer sliceQueue = new prirono.collect.util.CircularBuffer(16);

	/**
	 * Queue used to execute scheduled tasks from other threads
	 * <p>
	 * <span style="font-weight:bold">The queue must be accessed with the lock held</span>
	 */
	final prirono.collect.util.CircularBuffer mtQueue = new prirono.collect.util.CircularBuffer(16);
	
	/**
	 * Queue used to store low priority tasks
	 */
	final prirono.collect.util.CircularBuffer lowQueue = new prirono.collect.util.CircularBuffer(0);

	
	/**
	 * Queues used to execute scheduled tasks for different priorities.
	 */
	final LevelArray priorityQueues = new LevelArray(5);

	final prirono.util.Listener mainQueue = new prirono.util.Listener(true);

	long baseTime;

	/**
	 * The 'current' time, as last read from the lock.
	 */
	long currentTime;

	/**
	 * Used to give tasks unique times
	 */
	long lastScheduled;

	private long lastTime;

	/**
	 * Whether the component has stopped
	 */
	boolean stopped = false;

	/**
	 * Whether the component should never shutdown
	 */
	boolean immortal = false;

	boolean paused = false;

	private ComponentContext componentContext;

	/**
	 * Last time we read the clock (-1 if it must be read again)
	 */
	long readTime = -1L;

	/**
	 * Last time returned, used to check that the time doesn't go backwards
	 */
	long lastReadTime = -1L;

	/**
	 * Total number of slices run
	 */
	long slices = 0L;

	private long lastSlices;

	/**
	 * Total number of tasks run
	 */
	long tasks = 0L;

	/**
	 * Total number of tasks started
	 */
	long tasksStarted = 0L;

	private long lastTasksStarted;

	int state;

	private int busyCount = 0;

	final HashMap resources = new HashMap(5);

	private boolean idling = false;

	/**
	 * How many (more) times we can log the tasks being scheduled
	 */
	int logBudget = 0;

	Owner owner;

	String tag;

	/**
	 * Adds to the slice queue from the worker thread only; other threads must go through
	 * scheduleFromAnyThread.
	 */
	public void schedule(Runnable runnable)
	{
		assertWorkerThread();
		// Each logged scheduling spends one unit of the log budget, so logging stops once it
		// reaches zero.
		if (logBudget > 0)
		{
			Log.log("Scheduling " + runnable + " in " + componentName, 148, "syncts");
			logBudget--;
		}
		sliceQueue.add(runnable);
	}

	public void attach(Attachable child)
	{
		assertWorkerThread();
		Runnable runnable = prirono.util.Bindings.stopper(child, owner);
		owner.addListener(runnable);
		child.addStopListener(prirono.util.Bindings.remover(owner, runnable));
	}

	/**
	 * Reads the clock only once per time update; later calls reuse readTime until updateTime
	 * resets it to -1.
	 */
	@Override
	public long getTime()
	{
		assertWorkerThread();
		if (readTime < 0L)
			readTime = clock.getTime();
		// A backwards step is only logged, never corrected, so callers can still see time
		// decrease.
		if (readTime < lastReadTime)
		{
			prirono.util.CharArrayBuilder sb = new prirono.util.CharArrayBuilder();
			sb.appendString("Octotime went backwards from: " + prirono.util.DateFormats.formatDate(lastReadTime) + " (" + lastReadTime
					+ ") to: " + prirono.util.DateFormats.formatDate(readTime) + "(" + readTime + ")");
			sb.appendString(" by " + clock);
			Log.log(sb, 5, "syncts");
		}
		lastReadTime = readTime;
		return readTime;
	}

	/**
	 * From the worker thread this schedules directly; from any other thread the task goes on
	 * mtQueue under the lock and the idler is woken.
	 */
	public boolean scheduleFromAnyThread(Runnable runnable)
	{
		boolean ret = true;
		if (isWorkerThread())
			schedule(runnable);
		else
		{
			if (logBudget > 0)
			{
				Log.log("Scheduling(MT) " + runnable + " in " + componentName, 148, "syncts");
				logBudget--;
			}
			boolean woken;
			synchronized (lock)
			{
				// Checked under the lock so no task is queued after shutdown; the only false
				// return is here.
				if (isShutdown())
				{
					Log.log("Someone did a scheduleMT after " + this + " is shutdown: " + runnable, 10, "syncts");
					return false;
				}
				mtQueue.add(runnable);
				woken = idler.wake(lock);
			}
			if (woken)
				Log.log("Scheduled(MT) " + runnable + " in " + componentName, 148, "syncts");
		}
		return ret;
	}

	/**
	 * Compares the task count with the one saved on the previous call; an unchanged count with
	 * logging on counts as one more consecutive busy loop.
	 */
	boolean checkBusyLoop(int every, boolean doLogStuff)
	{
		boolean notIdling = false;
		if (lifecycleState != 10003 && thread != null)
		{
			TaskAction action = null;
			synchronized (lock)
			{
				if (doLogStuff && tasks == lastTasksSeen)
				{
					String thS = thread.stackTrace();
					Log.log(this + " seems to be busy looping.\n" + (slices - lastSlices) + " slices in last " + every + " ms.\n" + 
							(tasksStarted - lastTasksStarted) + " tasks started in last " + every + " ms.\n" +
							(workingIdle ? "Working thread claims to be idling\n" : "") +
							"Idler is " + idler + "\n" +
							"Last task started is " + lastTask + 
							((thS == null) ? "" : "\n" + thS + "\n(Deobfuscation file: android-sdk-1410300@v326.map)"), 12, "syncts");
					busyLoopCount++;
					// The last argument is true when no task at all was started since the previous
					// check.
					action = this.busyHandler.onBusyLoop(this, thS, busyLoopCount, tasksStarted == lastTasksStarted);
				}
				else
					busyLoopCount = 0;
				lastTasksSeen = tasks;
				lastSlices = slices;
				lastTasksStarted = tasksStarted;
				// Waking a component that claims to idle makes it run again, so the next check
				// sees fresh counters.
				if (workingIdle)
					idler.wake(lock); // Run again, so next time we can check
				if (!workingIdle)
					notIdling = true;
			}
			// The handler's action runs outside the lock.
			if (action != null)
				action.run();
		}
		return notIdling;
	}

	/**
	 * setState returns the previous state; only a component still in state 10003 gets a clock,
	 * owner and thread.
	 */
	public void start(Owner owner)
	{
		if (setState(10000) != 10003)
			Log.log(this + " is started twice or shutdown already: " + describeState(), 5, "syncts");
		else
		{
			clock = factory.createClock();
			this.owner = owner;
			thread = new ComponentThread(this);
			// The thread is launched only if registration succeeds.
			if (register(this))
				thread.start();
		}
	}

	/**
	 * A null lock becomes a DefaultLock and a null service is created from the factory's service
	 * provider under the component name.
	 */
	public static final SyncTSComponent create(ComponentFactory factory, String componentName, int state, ComponentLock lock, SyncService service)
	{
		return new SyncTSComponent(factory, componentName, state, (lock == null) ? new DefaultLock(factory) : lock,
				(service == null) ? factory.getServiceProvider().createService(Thread.NORM_PRIORITY, componentName) : service);
	}

	private SyncTSComponent(ComponentFactory factory, String componentName, int state, ComponentLock lock, SyncService service)
	{
		// The same lock also serves as the idler.
		super(lock);
		this.lock = lock;
		this.idler = lock;
		this.state = state;
		this.factory = factory;
		this.componentName = componentName;
		this.service = service;
		this.contextHolder = null;
		setState(10003);
		this.controller = Controller.create(this);
	}

	/**
	 * Schedules at the given time, but no earlier than minDelay from now and always after the last
	 * scheduled task.
	 */
	public void scheduleAt(long time, int minDelay, Runnable runnable)
	{
		assertWorkerThread();
		long max = Math.max(time, currentTime + minDelay);
		long when = max <= lastScheduled ? lastScheduled + 1L : max;
		delayedTasks.put(runnable, new Long(when));
	}

	public void checkThread(Object o)
	{
		if (!isWorkerThread())
			Log.log("Wrong working thread '" + WorkerThread.currentName() + "' for " + o + " in synctscomponent " + this, 5, "syncts");
	}

	public void scheduleWithPriority(int priority, Runnable runnable)
	{
		Assert.requireNonNull(runnable);
		assertWorkerThread();
		if (logBudget > 0)
		{
			Log.log("Scheduling " + runnable + " in " + componentName, 148, "syncts");
			logBudget--;
		}
		// Negative priorities go to the slice queue, 0 to 3 to the priority queues, and 4 or more
		// to the low queue.
		if (priority < 0)
			sliceQueue.add(runnable);
		else if (priority < 4)
			priorityQueues.addToLevel(priority, runnable);
		else
			lowQueue.add(runnable);
	}

	public TaskAction createTaskAction(Runnable runnable)
	{
		return new ComponentTaskAction(this, runnable);
	}

	static int getBusyCount(SyncTSComponent component)
	{
		return component.busyCount;
	}

	public long refreshTime()
	{
		assertWorkerThread();
		return updateTime();
	}

	public void setImmortal()
	{
		immortal = true;
	}

	static boolean delegateStep(SyncTSComponent component, Step step, String reason)
	{
		return component.runStep(step, reason);
	}

	public void attach(Runnable runnable)
	{
		assertWorkerThread();
		mainQueue.add(runnable);
	}

	public void detach(Runnable runnable)
	{
		assertWorkerThread();
		mainQueue.remove(runnable);
	}

	public void scheduleStartup()
	{
		attach(new StartupTask(this, this));
	}

	/**
	 * A missing or dead resource is recreated, except after markStopped, when null is returned
	 * instead.
	 */
	public Resource getOrCreateResource(ResourceFactory factory)
	{
		assertWorkerThread();
		Resource ul = (Resource) resources.get(factory);
		if (ul == null || !ul.isAlive())
		{
			if (stopped)
				return null;
			ul = factory.create(this);
			if (ul != null)
				resources.put(factory, ul);
		}
		return ul;
	}

	@Override
	public void handleStop(StopSignal e)
	{
		// Stop handling runs only once; final states and an earlier stop return at once.
		int v = setState(10007);
		if (StatusCodes.isShutdownStatus(v) || v == 10007)
			return;
		Log.log(this + " was stopped", 0x0f, "syncts");
		// A component that never started handles the stop inline; a running one queues a StopTask
		// for its worker thread.
		if (v == 10003)
			handleEvent((ComponentEvent) e);
		else
			scheduleFromAnyThread(new StopTask(this, e));
	}

	public boolean isScheduled(Runnable runnable)
	{
		return delayedTasks.containsKey(runnable);
	}

	static SyncService getSyncService(SyncTSComponent component)
	{
		return component.service;
	}

	static boolean tryStopWith(SyncTSComponent component, int state)
	{
		return component.tryStop(state);
	}

	public void scheduleDelayed(long delay, Runnable runnable)
	{
		assertWorkerThread();
		// Delays over thirty days are reported but still scheduled; negative delays are clamped to
		// zero.
		if (delay > 2592000000L)
			Assert.reportAssertion(false, "Attempt to schedule with a delay of " + prirono.util.DurationFormat.toShortString(delay));
		long nonNegative = delay < 0L ? 0L : delay;
		long at = currentTime + nonNegative;
		// Equal times are bumped past lastScheduled, which keeps the delayed tasks in insertion
		// order.
		long when = at <= lastScheduled ? lastScheduled + 1L : at;
		delayedTasks.put(runnable, new Long(when));
	}

	@Override
	protected Object terminate(int state, Object reason)
	{
		if (immortal)
			Log.log(this + " should be immortal but shuts down now with " + reason, 5, "syncts");
		// The owner is notified through the task queue, before the superclass terminates.
		if (owner != null)
			scheduleFromAnyThread(prirono.util.Bindings.shutdownNotifier(owner));
		return super.terminate(state, reason);
	}

	static Idler getIdler(SyncTSComponent component)
	{
		return component.idler;
	}

	public static final SyncTSComponent create(ComponentFactory factory, String componentName, int state)
	{
		return create(factory, componentName, state, null, null);
	}

	public ComponentContext getComponentContext()
	{
		// Created lazily on first use and then reused.
		if (componentContext == null)
			componentContext = new ComponentContext(factory.getSocketSystem(), this);
		return componentContext;
	}

	static Scheduler getScheduler(SyncTSComponent component)
	{
		return component.scheduler;
	}

	static void setShuttingDown(SyncTSComponent component, boolean shuttingDown)
	{
		component.shuttingDown = shuttingDown;
	}

	@Override
	public long getStoredTime()
	{
		assertWorkerThread();
		return currentTime;
	}

	/**
	 * Mark this component as stopped, so no more resources are created for it.
	 */
	private void markStopped()
	{
		assertWorkerThread();
		stopped = true;
	}

	static boolean isIdling(SyncTSComponent component)
	{
		return component.idling;
	}

	/**
	 * A call from the wrong thread is only logged, never thrown.
	 */
	public void assertWorkerThread()
	{
		if (!isWorkerThread())
			checkThread(null);
	}

	static void setLastTime(SyncTSComponent component, long lastTime)
	{
		component.lastTime = lastTime;
	}

	public boolean isStarted()
	{
		return (lifecycleState != 10003);
	}

	static void handleObject(SyncTSComponent component, Object object)
	{
		component.handleObject(object);
	}

	/**
	 * Long.MAX_VALUE means the task is not scheduled.
	 */
	public long getScheduledTime(Runnable runnable)
	{
		Long time = (Long) delayedTasks.get(runnable);
		return time == null ? Long.MAX_VALUE : time.longValue();
	}

	static long getLastTime(SyncTSComponent component)
	{
		return component.lastTime;
	}

	public Shutdown wrap(Runnable runnable)
	{
		return new WrappedTask(this, runnable);
	}

	static HashMap getAllComponents()
	{
		return allComponents;
	}

	@Override
	public String toString()
	{
		return "component '" + componentName + "'";
	}

	static void markStopped(SyncTSComponent component)
	{
		component.markStopped();
	}

	public boolean isWorkerThread()
	{
		return WorkerThread.current() == thread;
	}

	public boolean cancel(Runnable runnable)
	{
		return delayedTasks.removeKey(runnable) != null;
	}

	public static final SyncTSComponent create(ComponentFactory factory, String componentName, int state, SyncService service)
	{
		return create(factory, componentName, state, null, service);
	}

	static prirono.util.RefCounter getSliceCounter()
	{
		return sliceCounter;
	}

	static WaitNotify getAllComponentsKey()
	{
		return allComponentsKey;
	}

	static void setIdling(SyncTSComponent component, boolean idling)
	{
		component.idling = idling;
	}

	static boolean isShuttingDown(SyncTSComponent component)
	{
		return component.shuttingDown;
	}

	public Runnable getLastTask()
	{
		return lastTask;
	}

	public ComponentFactory getFactory()
	{
		return factory;
	}

	@Override
	public boolean isActive()
	{
		return !clock.isPaused();
	}

	private long updateTime()
	{
		// Resets readTime so the next getTime reads the clock again.
		currentTime = lock.currentTime();
		readTime = -1L;
		return currentTime;
	}

	static boolean handleEvent(SyncTSComponent component, ComponentEvent e)
	{
		return component.handleEvent(e);
	}

	static long updateTimeStatic(SyncTSComponent component)
	{
		return component.updateTime();
	}

	/**
	 * Runs the runnable when this component shuts down, unless it is removed before.
	 */
	public void scheduleCallback(Runnable runnable)
	{
		assertWorkerThread();
		owner.addListener(runnable);
	}

	public boolean removeCallback(Runnable runnable)
	{
		assertWorkerThread();
		return owner.removeListener(runnable);
	}

	/**
	 * Attaches the child from any thread, so it stops when this component shuts down, and starts it
	 * if it is {@link Startable}. A component that was not started yet is started first, as the root
	 * of its own component tree.
	 */
	public void attachTo(Attachable child)
	{
		if (!isStarted())
		{
			ComponentTree tree = new ComponentTree();
			tree.add(this);
			start(tree);
		}
		scheduleFromAnyThread(new StartupTask(this, child));
	}
}
