package prirono;

/**
 * A listener bound to a subport: connections that start with its number go to its handler.
 */
public final class SubportListener
{
   /**
    * Receives the connections routed to this subport.
    */
   final SocketAcceptHandler handler;

   SubportListener(SocketAcceptHandler handler)
   {
      this.handler = handler;
   }
}
