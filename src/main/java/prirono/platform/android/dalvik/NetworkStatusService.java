package prirono.platform.android.dalvik;

/**
 * The platform's network status, given to {@link PrironoClientCreator} so that the client process
 * learns of network changes.
 */
public interface NetworkStatusService
   {
   /**
    * The status as it stands now; later changes reach the listeners instead.
    */
   NetworkStatus getNetworkStatus();

   /**
    * Each added listener is told of the network changes that follow.
    */
   void addListener( NetworkEventListener listener );
   }
