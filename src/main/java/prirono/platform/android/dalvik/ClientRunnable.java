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
      // Runs when the socket closes, resetting the router and then starting it again.
      session.reset();
      session.start2();
      }

   private final XmlSessionRouter session;
   }
