/*
 * Builds a DalvikClient on a new SyncTSComponent made from the current configuration, and attaches
 * the component to the client. The three-argument form supplies a logger that forwards each
 * message to Log at level 5 with its tag.
 */
package prirono.platform.android.dalvik;

import prirono.Config;
import prirono.ConfigFactory;
import prirono.Log;
import prirono.SyncTSComponent;
import prirono.platform.android.OctoLogMessageReceiver;

public final class PrironoClientCreator
   {

   public static PrironoClient get( String dataDir, Runnable completeHandler, NetworkStatusService statusService, OctoLogMessageReceiver logger)
      {
      // Each call creates its own component, so clients made by separate calls share none.
      final Config cfg = ConfigFactory.getCurrent();
      final SyncTSComponent comp = SyncTSComponent.create( cfg, "dser", 128);
      final DalvikClient client = new DalvikClient(comp, dataDir, completeHandler, statusService, logger);
      comp.attachTo(client);
      return client;
      }

   public static PrironoClient get( String dataDir, Runnable completeHandler, NetworkStatusService statusService)
      {
      return get(dataDir, completeHandler, statusService, new OctoLogMessageReceiver()
         {
         public void log( String tag, String message )
            {
            Log.log(message, 5, tag);
            }
         });
      }
   }
