package prirono.platform.android.dalvik;

/**
 * Told each change of the network status; called on the platform's thread.
 */
public interface NetworkEventListener
   {
   /**
    * The status holds the platform's names as strings, for example type "WIFI".
    */
   void newStatus( NetworkStatus status );
   }
