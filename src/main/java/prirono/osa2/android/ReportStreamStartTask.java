/*
 * Carries a stream-start report from PlayerStreamHandle onto the system thread, where run passes
 * it to the core handle.
 */
package prirono.osa2.android;

public class ReportStreamStartTask implements Runnable
   {

   final PlayerStreamHandle handle;


   @Override
   public void run()
      {
      handle.stream.reportStreamStart();
      }


   ReportStreamStartTask( PlayerStreamHandle playerStreamHandle )
      {
      handle = playerStreamHandle;
      }
   }
