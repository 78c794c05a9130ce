package prirono;

/**
 * Calls pump(false, true) on its NullChannel repeatedly until it returns false.
 */
public class PumpLoop implements Runnable
{
   final NullChannel tunnel;

   @Override
   public void run()
   {
      while (tunnel.pump(false, true))
      {
      }
   }

   PumpLoop(NullChannel tunnel)
   {
      this.tunnel = tunnel;
   }
}
