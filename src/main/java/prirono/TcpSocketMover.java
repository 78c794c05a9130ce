package prirono;

import java.io.IOException;
import java.util.Objects;

import prirono.util.OctoBuffer;

/**
 * Moves a TCP channel to the selector of its owner's service. It runs twice: first to queue itself
 * on the destination, then to rewrap the channel there.
 */
public class TcpSocketMover implements Runnable
{
   final TcpSocket socket;
   private final SyncTSComponent factory;
   private final Mover selector;
   private final OctoBuffer lock;
   boolean firstRun;
   final Runnable retryTask;

   /**
    * On failure the channel is closed and a NullChannel is submitted, so anyone waiting on the
    * lock still gets a result.
    */
   private void fail()
   {
      TcpSocket.getChannel(socket).close();
      selector.submit(lock, new NullChannel(factory, ChannelMode.DEFAULT, socket.getLocalFactory(),
                                            socket.getRemoteFactory()));
   }

   TcpSocketMover(TcpSocket so, SyncTSComponent fa, Mover sel, OctoBuffer lock)
   {
      this.socket = so;
      this.factory = fa;
      this.selector = sel;
      this.lock = lock;
      this.firstRun = true;
      retryTask = prirono.util.Runnables.wrapResource(TcpSocket.getChannel(socket));
   }

   @Override
   public void run()
   {
      TcpSelector dest = (TcpSelector) factory.getOrCreateResource(TcpSocket.getOwner(socket).service);
      if (dest == null)
      {
         Log.log("Move failed: Dest factory is null. Src is " + TcpSocket.getOwner(socket).network, 10, "TcpSel");
         fail();
      }
      else if (dest.network != TcpSocket.getOwner(socket).network)
      {
         Log.log("Cannot move from " + TcpSocket.getOwner(socket).network + " to " + dest.network, 5, "TcpSel");
         fail();
      }
      else
      {
         if (firstRun)
         {
            // The first run queues this on the destination and schedules retryTask. The second run
            // cancels retryTask before building the new socket.
            TcpSelector.enqueue(dest, this);
            firstRun = false;
            factory.scheduleCallback(retryTask);
         }
         else
         {
            factory.removeCallback(retryTask);
            TcpSocket newSo;
            
            try
            {
               newSo = new TcpSocket(Objects.<TcpSelector>requireNonNull(dest), TcpSocket.getChannel(socket), true);
            }
            catch (IOException e)
            {
               Log.log(e, "Move failed: could not create new socket wrapper", 12, "TcpSel");
               fail();
               return;
            }
            selector.submit(lock, newSo);
         }
      }
   }
}
