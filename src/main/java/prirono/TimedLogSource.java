/*
 * Base for clocks that are always available and never paused; getTime and getSystemTime both
 * return the subclass's currentTime, and runTask runs a task at once on the calling thread.
 */
package prirono;

import prirono.util.TextSink;

public abstract class TimedLogSource implements StartableService, Clock {
  public static final LogSourceProvider NULL_LOG = 
  new ConstantProvider();
  @Override
  public final boolean isAvailable() { return true; }
  @Override
  public abstract long currentTime();
  
  public final void describeNotKept(TextSink target) {
    target.writeString("\n"+this+" does not keep logging information");
  }
  @Override
  public final long getTime() { return currentTime(); }
  @Override
  public final long getSystemTime() { return currentTime(); }
  /**
   * The time of a log source always runs.
   */
  @Override
  public final boolean isPaused() { return false; }
  public final void runTask(Shutdown task) { task.run(); }
 }
