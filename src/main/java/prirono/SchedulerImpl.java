package prirono;

/**
 * Runs the handler of an {@link OperationReadHttpHeaders} on its component while buffered data
 * is waiting, once per trigger.
 */
public final class SchedulerImpl implements Scheduler, Runnable
{
   private final OperationReadHttpHeaders owner;
   private final ShutdownHandle executor;
   private boolean pending = false;

   SchedulerImpl(OperationReadHttpHeaders owner, ShutdownHandle executor)
   {
      this.owner = owner;
      this.executor = executor;
   }

   @Override
   public void trigger()
   {
      // The flag keeps repeated triggers to one queued run.
      if (!pending)
      {
         pending = true;
         // Reset if queuing failed, so a later trigger can try again.
         if (!executor.execute(this))
            pending = false;
      }
   }

   @Override
   public void run()
   {
      // Cleared first, so a trigger from inside the handler queues another run.
      pending = false;
      if (OperationReadHttpHeaders.checkPendingData(owner))
         OperationReadHttpHeaders.callReadHandler(owner);
   }
}
