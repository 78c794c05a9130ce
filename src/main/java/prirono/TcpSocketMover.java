/*
 * Moves a TcpSocket's channel to the TcpSelector of its owner's service in two runs of the same
 * object. The first run queues itself on the destination and schedules releaseTask, a resource
 * wrapper built from the channel. The second run removes that task and wraps the channel in a new
 * TcpSocket for the mover. Any failure closes the channel and submits a NullChannel instead, so
 * the mover gets a result on every path.
 */
package prirono;

import java.io.IOException;

import prirono.util.OctoBuffer;

public class TcpSocketMover implements Runnable
{
   final TcpSocket socket;
   private final SyncTSComponent component;
   private final Mover mover;
   private final OctoBuffer buffer;
   boolean firstRun;
   final Runnable releaseTask;

   /**
    * On failure the channel is closed and a NullChannel is submitted, so the mover still gets a
    * result.
    */
   private void fail()
   {
      TcpSocket.getChannel(socket).close();
      mover.submit(buffer, new NullChannel(component, ChannelMode.DEFAULT, socket.getLocalFactory(),
                                            socket.getRemoteFactory()));
   }

   TcpSocketMover(TcpSocket socket, SyncTSComponent component, Mover mover, OctoBuffer buffer)
   {
      this.socket = socket;
      this.component = component;
      this.mover = mover;
      this.buffer = buffer;
      this.firstRun = true;
      // Building releaseTask once keeps the scheduled and removed callback the same object, so
      // removeCallback finds it.
      releaseTask = prirono.util.Runnables.wrapResource(TcpSocket.getChannel(socket));
   }

   @Override
   public void run()
   {
      // A missing destination, or one on another network, ends the move through fail().
      TcpSelector dest = (TcpSelector) component.getOrCreateResource(TcpSocket.getOwner(socket).service);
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
            // The first run queues this on the destination and schedules releaseTask. The second run
            // cancels releaseTask before building the new socket.
            TcpSelector.enqueue(dest, this);
            // firstRun is cleared before the task is queued for its second run, so the next run
            // takes the other branch.
            firstRun = false;
            component.scheduleCallback(releaseTask);
         }
         else
         {
            component.removeCallback(releaseTask);
            TcpSocket newSo;
            
            try
            {
               newSo = new TcpSocket(dest, TcpSocket.getChannel(socket), true);
            }
            catch (IOException e)
            {
               Log.log(e, "Move failed: could not create new socket wrapper", 12, "TcpSel");
               fail();
               // This return stops a second submit after fail() has already handed the mover a
               // NullChannel.
               return;
            }
            mover.submit(buffer, newSo);
         }
      }
   }
}
