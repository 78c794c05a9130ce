package prirono.platform.android.dalvik;

import prirono.client.XmlSessionRouter;

public class ClientRunnable implements Runnable
   {

   final DalvikSessionRunner owner;


   ClientRunnable( DalvikSessionRunner dalvikSessionRunner, XmlSessionRouter xmlSessionRouter )
      {
      owner = dalvikSessionRunner;
      session = xmlSessionRouter;
      }


   @Override
   public void run()
      {
      // Runs when the socket closes: stops the router and its sessions, then forgets the sessions.
      session.close();
      session.clearSessions();
      }

   private final XmlSessionRouter session;
   }
