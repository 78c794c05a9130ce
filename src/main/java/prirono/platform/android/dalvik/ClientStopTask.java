/*
 * Stop sequence that DalvikClient.signalAndStopMT schedules on the component. It fires the status
 * listeners, then schedules the client's stop task with the given reason after 10000 ms.
 */
package prirono.platform.android.dalvik;

import prirono.StopCause;

public class ClientStopTask implements Runnable
   {

   @Override
   public void run()
      {
      // Firing first lets listeners, including the SessionStopListeners that open sessions added,
      // react before the delayed stop.
      client.statusListeners.fire();
      client.scheduleTimer( 10000L, client.stopTask( new StopCause( reason ) ) );      
      }

   ClientStopTask( DalvikClient dalvikClient, String reason )
   {
   client = dalvikClient;
   this.reason = reason;
   }

private final String reason;
   final DalvikClient client;
   }
