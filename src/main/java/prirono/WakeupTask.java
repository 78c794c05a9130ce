package prirono;

/**
 * Makes an {@link OperationReadHttpHeaders} deliver what it has to its handler.
 */
public final class WakeupTask implements Runnable
{
   private final OperationReadHttpHeaders owner;

   WakeupTask(OperationReadHttpHeaders owner)
   {
      this.owner = owner;
   }

   @Override
   public void run()
   {
      // Only triggers the scheduler; the delivery happens when the scheduler runs.
      OperationReadHttpHeaders.getScheduler(owner).trigger();
   }
}
