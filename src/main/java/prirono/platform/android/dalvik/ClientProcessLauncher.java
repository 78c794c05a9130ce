/*
 * Runs once the DalvikClient's port-search connector stops. If the client is still active and a
 * listening socket was bound, it installs a SocketConnectHandler on that socket and registers the
 * socket with the client. It then starts the native client process in the client's data directory
 * with the socket's port on the command line, and registers that process too. A failed bind or a
 * failed exec ends the client instead.
 */
package prirono.platform.android.dalvik;

import java.io.File;
import java.io.IOException;

import prirono.ListeningSocket;
import prirono.util.ChildProcess;

public class ClientProcessLauncher implements Runnable
   {

   @Override
   public void run()
      {
      // Does nothing if the client was already stopped before the connector finished.
      if (!client.isStopped())
         {        
         if (!client.transfer.isSucceeded() )
            {
            client.failWith( client.transfer, "Dalvik XML port binder" );
            client.logger.log("OctoClient", "Couldn't find a port to bind to");
            }
         else
            {
            final ListeningSocket sc = client.transfer.getConnection();
            // The accept handler is set before the process starts, so the child's connection back
            // to this port finds a handler waiting.
            sc.setAcceptHandler( new SocketConnectHandler(this) );
            client.addChildAndRegister(sc);
            
            // The port comes from the bound socket, so the child is told the same loopback port
            // that the connector found.
            final String cmd[] = {"./PrironoClient", "-dalvikport:"+sc.getLocalAddress().getPort() };

            final Process process;            
            try
               {               
               process = Runtime.getRuntime().exec( cmd, null, new File(client.dataDir));
               }
            catch (IOException e)
               {
               // If the process cannot be started, the client finishes with 40029 and the error
               // message is logged; no process child is registered.
               client.finish(40029);
               client.logger.log("OctoClient", "Error starting prirono client: "+e.getMessage());
               return;
               }     
            
            client.addChildAndRegister(new ChildProcess( client.component, process, 15000L, 2000 ));
            }            
         }
      }

   ClientProcessLauncher( DalvikClient dalvikClient )
      {
      client = dalvikClient;
      }

   final DalvikClient client;
   }
