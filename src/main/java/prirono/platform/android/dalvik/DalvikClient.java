/*
 * Starts and supervises the native client process from the Android side. On start it requires a
 * marker file in the data directory, then searches for a loopback port to listen on. When that
 * search stops, ClientProcessLauncher launches the process and accepts its connections, and each
 * connection gets a DalvikSessionRunner. When the process reports its port in an open message,
 * PortBindHandler stores it in osaPort and runs the completion handler.
 */
package prirono.platform.android.dalvik;

import java.io.File;

import prirono.IntSequence;
import prirono.EventOperation;
import prirono.OctoIP;
import prirono.PortBindListener;
import prirono.StreamConnector;
import prirono.SyncTSComponent;
import prirono.platform.android.OctoLogMessageReceiver;
import prirono.util.Listener;

public final class DalvikClient extends EventOperation implements PrironoClient
   {

   /**
    * Added as a stop listener of the connector in onStart, so it runs once the port search has
    * ended, whether or not it succeeded.
    */
   final Runnable startTask = new ClientProcessLauncher( this );
      
   StreamConnector transfer;

   /**
    * Stays 0 until PortBindHandler sets it from the open message; getOsaPort returns it.
    */
   int osaPort;

   final PortBindListener portHandler = new PortBindHandler( this );

   final String dataDir;

   Runnable completionHandler;

   NetworkStatusService statusService;
   
   Listener statusListeners;
   
   OctoLogMessageReceiver logger;
   

   public DalvikClient( SyncTSComponent comp, String dataDir, Runnable completionHandler,
                        NetworkStatusService statusService,
                        OctoLogMessageReceiver octoLogMessageHandler)
      {
      super( comp );
      this.dataDir = dataDir;
      this.completionHandler = completionHandler;
      this.statusService = statusService;
      // Shared with every DalvikSessionRunner and DalvikSession, which add SessionStopListeners to
      // it; ClientStopTask fires it.
      statusListeners = new Listener( true );
      logger = octoLogMessageHandler;
      }
   
   @Override
   protected void onStart()
      {
      final File dir = new File( dataDir );
      final File markerFile = new File( dir, "AllFilesCopied" );
      
      // Without the marker file the client finishes with 40039, and no port search or process
      // launch happens.
      if (!markerFile.exists())
         {
         finish(40039);        
         }
      else
         {
         final IntSequence strategy = StreamConnector.createPolicy(7137, 300, 20);
         transfer  = new StreamConnector( component.getComponentContext(), OctoIP.LOOPBACK, strategy, false, true );         
         addChild( transfer );
         transfer.start();
         transfer.addStopListener( startTask );
         }
      }


   @Override
   public void signalAndStopMT( String reason )
      {      
      // Callable from any thread, because the stop work is handed to the component as a
      // ClientStopTask instead of running here.
      component.scheduleFromAnyThread( new ClientStopTask( this, reason) );
      }


   @Override
   public int status()
      {   
      // Returns 0 while running; after that, 1 if the operation succeeded and 2 otherwise.
      return isRunning() ? 0 : isSucceeded() ? 1 : 2;
      }


   @Override
   public int getOsaPort()
      {
      return osaPort;
      }


   @Override
   public void registerCompletionHandler( Runnable runnable )
      {
      // These handlers run when this operation stops. They are separate from the constructor's
      // completionHandler, which runs when the port is bound.
      this.addStopListener(runnable);
      }


   }
