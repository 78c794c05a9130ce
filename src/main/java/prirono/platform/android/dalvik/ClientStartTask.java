package prirono.platform.android.dalvik;

import prirono.StopCause;

public class ClientStartTask implements Runnable
   {

   @Override
   public void run()
      {
      // Fires the status listeners, which lets sessions stop, then schedules a full client stop
      // after 10 seconds.
      client.statusListeners.fire();
      client.scheduleTimer( 10000L, client.stopTask( new StopCause( address ) ) );      
      }

   ClientStartTask( DalvikClient dalvikClient, String string )
   {
   client = dalvikClient;
   address = string;
   }

private final String address;
   final DalvikClient client;
   }
