package prirono.platform.android.dalvik;

import prirono.client.XmlSessionRouter;

public class SocketCloseHandler implements Runnable
   {

   final DalvikSessionRunner owner;


   SocketCloseHandler( DalvikSessionRunner dalvikSessionRunner, XmlSessionRouter xmlSessionRouter )
      {
      owner = dalvikSessionRunner;
      router = xmlSessionRouter;
      }


   @Override
   public void run()
      {
      // Runs when the socket closes: stops the router and its sessions, then forgets the sessions.
      router.close();
      // Sessions are forgotten only after close, so the router can still stop every one of them
      // first.
      router.clearSessions();
      }

   private final XmlSessionRouter router;
   }
