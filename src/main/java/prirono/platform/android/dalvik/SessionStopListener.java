package prirono.platform.android.dalvik;

/**
 * Stops a session when the client signals its stop.
 */
public class SessionStopListener implements Runnable
   {

   @Override
   public void run()
      {
      session.stop();
      }

   SessionStopListener( DalvikSession dalvikSession )
      {
      // The session this listener stops; it never changes after construction.
      session = dalvikSession;
      }

   final DalvikSession session;
   }
