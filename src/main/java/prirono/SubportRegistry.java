package prirono;

import java.io.IOException;

import prirono.collect.util.HashMap;

/**
 * Accepts the connections of one listening address and routes each by the 2-byte subport number
 * it starts with.
 */
public final class SubportRegistry implements Runnable
{
   final Trace trace = new Trace();
   private final String name;
   private final WaitNotify lock = WaitNotify.create("subports");
   private final HashMap listeners = new HashMap();
   private final ListeningSocket socket;

   SubportRegistry(ComponentContext context, ChannelFactory address)
   {
      name = address.toString();
      StreamHandle h = address.createHandle(context);
      // Only a listening socket gets this registry as its accept handler.
      socket = h instanceof ListeningSocket ? (ListeningSocket) h : null;
      if (socket != null)
         socket.setAcceptHandler((Runnable) this);
      else
         Log.log("Cannot dispatch subports of " + address + ": it does not listen", 15, "socksys");
   }

   /**
    * Binds the handler to the subport; the wildcard 99999 takes the lowest free one, which is
    * stored back into subport[0].
    */
   void register(int[] subport, SocketAcceptHandler handler)
   {
      synchronized (lock)
      {
         // The search starts at 1, so 0 is never chosen. With 1 and 2 taken, 3 is picked and
         // written to subport[0].
         if (subport[0] == 99999)
         {
            int p = 1;
            // Keys are the subport cast to short, so register and unregister must use the same
            // cast.
            while (listeners.get(new Short((short) p)) != null)
               p++;
            subport[0] = p;
         }
         listeners.put(new Short((short) subport[0]), new SubportListener(handler));
      }
   }

   void unregister(int subport)
   {
      synchronized (lock)
      {
         listeners.remove(new Short((short) subport));
      }
   }

   /**
    * Accepts the pending connections and reads the subport number of each.
    */
   @Override
   public void run()
   {
      // Accepts until accept returns null or fails; a failure is logged and ends this round.
      for (;;)
      {
         SocketHandle s;
         try
         {
            s = socket.accept();
         }
         catch (IOException e)
         {
            Log.log(e, "Accept failed on " + name, 15, "socksys");
            return;
         }
         if (s == null)
            return;
         // Each connection first reads its 2 subport bytes; SubportDispatcher routes it once they
         // arrive.
         ReadOperation read = new ReadOperation(s, 2);
         read.whenDone(new SubportDispatcher(this, read, s, -1));
         // The done handler is set before start, so a read that finishes at once still reaches the
         // dispatcher.
         read.start();
      }
   }

   static SubportRegistry getConfig(SubportRegistry r)
   {
      return r;
   }

   static String getName(SubportRegistry r)
   {
      return r.name;
   }

   static WaitNotify getLock(SubportRegistry r)
   {
      return r.lock;
   }

   static HashMap getListeners(SubportRegistry r)
   {
      return r.listeners;
   }
}
