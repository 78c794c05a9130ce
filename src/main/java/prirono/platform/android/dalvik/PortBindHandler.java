/*
 * Receives the client's port from an open message, stores it on the DalvikClient and then runs the
 * client's completion handler.
 */
package prirono.platform.android.dalvik;

import prirono.PortBindListener;

public class PortBindHandler implements PortBindListener
   {

   @Override
   public void portBound( int port )
      {
      client.osaPort = port;
      client.completionHandler.run();
      }

   PortBindHandler( DalvikClient dalvikClient )
      {
      client = dalvikClient;
      }

   final DalvikClient client;
   }
