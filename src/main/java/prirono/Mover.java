package prirono;

import prirono.util.OctoBuffer;

/**
 * Receives a socket that is moved to another component.
 */
public interface Mover {

   /**
    * Called when the socket is already on the target component.
    */
   void moveSocket(OctoBuffer buffer, TcpSocket socket);

   /**
    * Called on the target component with the socket rewrapped for it, or with a NullChannel if
    * the move failed.
    */
   void submit(OctoBuffer buffer, Object socket);
}
