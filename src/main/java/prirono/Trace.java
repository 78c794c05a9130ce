package prirono;

/**
 * Switches tracing of a part on or off.
 */
public final class Trace
{
   /**
    * Volatile, so a switch made on one thread is seen by every thread.
    */
   public volatile boolean enabled;
}
