package prirono;

import prirono.util.OctoBuffer;

/**
 * Handles a new connection once its subport number has been read. If the read operation has not
 * stopped, the number counts as unavailable and the connection is closed. Otherwise the first two
 * buffer bytes give the subport, which is looked up in the registry's listener table under the
 * registry lock. A SubportListener entry receives the connection through dispatchTo, and any other
 * entry, or none, closes it.
 */
public class SubportDispatcher implements Runnable
{
   final SubportRegistry dispatcher;
   private final ReadOperation reader;
   private final ConnectionHandle connection;
   private final int autoPort;

   @Override
   public void run()
   {
      if (!reader.isStopped())
      {
         // Failure details are logged only when the registry's trace is enabled, but the
         // connection is closed either way.
         if (SubportRegistry.getConfig(dispatcher).trace.enabled)
            Log.log(connection.getDescription() + " --> " + SubportRegistry.getName(dispatcher) +
                  ": couldn't read port number: " + reader.statusText(), 15, "socksys");
         connection.closeConnection();
      }
      else
      {
         OctoBuffer buffer = reader.getBuffer();
         int port = buffer.getShort(0);
         Object v;
         synchronized (SubportRegistry.getLock(dispatcher))
         {
            // Only the low 16 bits of the port form the key, and the lock keeps the lookup
            // consistent with changes to the table.
            v = SubportRegistry.getListeners(dispatcher).get(new Short((short) port));
         }
         if (v instanceof SubportListener)
         {
            SubportListener l = (SubportListener) v;
            // A non-negative autoPort must equal the received subport or the connection is
            // aborted. On a match, null is passed instead of the buffer.
            if (autoPort >= 0)
            {
               // The mask compares the low 16 bits, so a value read as -25536 still matches an
               // autoPort of 40000.
               if ((port & 65535) != autoPort)
               {
                  Log.log("Aborting " + connection.getDescription() + " --> " +
                        SubportRegistry.getName(dispatcher) + ": We autogreeted " + autoPort + " but they sent " +
                        port, 15, "socksys");
                  connection.closeConnection();
                  return;
               }
               buffer = null;
            }
            connection.dispatchTo(l.handler, buffer, l);
         }
         else
         {
            if (SubportRegistry.getConfig(dispatcher).trace.enabled)
               Log.log("Rejecting " + connection.getDescription() + " --> " +
                     SubportRegistry.getName(dispatcher) + ": no listener bound on subport " + port + " (found " + v + ")", 15, "socksys");
            connection.closeConnection();
         }
      }
   }

   SubportDispatcher(SubportRegistry dispatcher, ReadOperation reader, ConnectionHandle connection, int autoPort)
   {
      this.dispatcher = dispatcher;
      this.reader = reader;
      this.connection = connection;
      this.autoPort = autoPort;
   }
}
