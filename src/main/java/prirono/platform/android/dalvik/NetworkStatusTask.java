package prirono.platform.android.dalvik;

/**
 * Sends a network status to the client process, on the component's thread.
 */
public class NetworkStatusTask implements Runnable
   {

   @Override
   public void run()
      {
      session.send( session.statusToXml( status ) );
      }

   /**
    * The status is fixed when the task is made, so each later change needs a task of its own.
    */
   NetworkStatusTask( DalvikSession dalvikSession, NetworkStatus networkStatus )
      {
      session = dalvikSession;
      status = networkStatus;
      }

   final DalvikSession session;
   private final NetworkStatus status;
   }
