/*
 * Serves one accepted socket from the native client. The constructor takes over the socket as a
 * child. onStart links an XmlSessionRouter and a SocketConnection as each other's listeners and
 * starts both. It also arranges for the router to close when the socket stops, and installs a
 * DalvikSessionFactory so that new sessions use this runner's status service, port handler, shared
 * status listeners and logger.
 */
package prirono.platform.android.dalvik;

import prirono.EventOperation;
import prirono.OctoSocket;
import prirono.PortBindListener;
import prirono.SyncTSComponent;
import prirono.client.SocketConnection;
import prirono.client.XmlSessionRouter;
import prirono.platform.android.OctoLogMessageReceiver;
import prirono.util.Listener;
import prirono.util.OctoBuffer;

public final class DalvikSessionRunner  extends EventOperation implements DalvikEndpoint
   {

   /**
    * Set by a DalvikSession when it handles an open message, and read by that session right
    * afterwards.
    */
   boolean sendNetworkEvents = false;

   NetworkStatusService statusService;

   PortBindListener portHandler;


   OctoSocket socket;


   Listener statusListeners;
   OctoLogMessageReceiver logger;

   public DalvikSessionRunner( SyncTSComponent comp, OctoSocket sc,
                               NetworkStatusService networkStatusService,
                               PortBindListener portBindHandler,
                               Listener statusListeners,
                               OctoLogMessageReceiver octoLogMessageHandler)
      {
      super( comp );
      statusService = networkStatusService;
      portHandler = portBindHandler;
      socket = sc;
      this.statusListeners = statusListeners;
      logger = octoLogMessageHandler;
      addChildAndRegister( sc );
      }

   @Override
   public void onStart()
      {     
      final XmlSessionRouter c = new XmlSessionRouter( false, component );
      addChild( c );
      final SocketConnection sc = new SocketConnection( component, new OctoBuffer(), socket, "dalviksc" );
      addChild( sc );
      // Each is set as the other's listener, which links the router and the connection in both
      // directions.
      c.setListener(sc);
      sc.setListener(c);
      c.start();
      sc.start();
      // When the socket stops, SocketCloseHandler closes the router and clears its sessions.
      socket.onStop( new SocketCloseHandler(this, c) );
      c.setSessionFactory( new DalvikSessionFactory( this ) );     
      }
   }
