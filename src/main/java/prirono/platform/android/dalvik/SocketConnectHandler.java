/*
 * Accept handler for the launcher's listening socket. Each accepted socket gets a
 * DalvikSessionRunner built from the DalvikClient's component, status service, port handler,
 * shared status listeners and logger; the runner is added as a child of the client and started.
 */
package prirono.platform.android.dalvik;

import prirono.OctoSocket;
import prirono.SocketAcceptHandler;
import prirono.util.OctoBuffer;

public class SocketConnectHandler implements SocketAcceptHandler
   {

   @Override
   public void onSocket( OctoBuffer buf,  OctoSocket socket )
      {
      // A null socket is only logged; no runner is created for it.
      if (socket == null)
         {
         parent.client.logger.log("OctoClient", "Got null socket");
         return;
         }

      final DalvikSessionRunner c = new DalvikSessionRunner( parent.client.component, socket, parent.client.statusService, parent.client.portHandler, parent.client.statusListeners, parent.client.logger );
      // The runner is added as a child before it is started, so it is already under the client
      // when it begins.
      parent.client.addChild(c);
      c.start();
      }

   SocketConnectHandler( ClientProcessLauncher clientProcessLauncher )
      {
      parent = clientProcessLauncher;
      }

   final ClientProcessLauncher parent;
   }
