/*
 * Carries the two flags of PlayerStreamHandle.setReportedData onto the system thread, where run
 * hands them unchanged to the core handle.
 */
package prirono.osa2.android;

public class SetReportedDataTask implements Runnable
   {

   final PlayerStreamHandle handle;
   /**
    * Final and set in the constructor, so run passes the values given when the report was made.
    */
   private final boolean reportBuffering;
   private final boolean reportDropped;


   @Override
   public void run()
      {
      handle.stream.setReportedData( reportBuffering, reportDropped );
      }


   SetReportedDataTask( PlayerStreamHandle playerStreamHandle, boolean reportBuffering, boolean reportDropped )
      {
      handle = playerStreamHandle;
      this.reportBuffering = reportBuffering;
      this.reportDropped = reportDropped;
      }
   }
