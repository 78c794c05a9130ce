package prirono;

/**
 * CPU time of the threads of a platform.
 */
public interface TimeService
   {
   /**
    * @return CPU time used by the current thread, or -1 if not available
    */
   public long threadCpuTime();

   /**
    * Turns the measuring of thread CPU time on or off.
    */
   public void setCpuTimeTracking( boolean enable );
   }
