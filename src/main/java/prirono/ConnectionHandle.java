package prirono;

import prirono.util.OctoBuffer;

/**
 * A connection of a socket system.
 */
public interface ConnectionHandle extends ReadableEndpoint, ChildComponent, StatusSource {

   /**
    * Sets the task run when the connection has something new to tell, such as data already
    * buffered.
    */
   void setWakeup(Runnable wakeup);

   boolean isReading();

   boolean isClosed();

   String getDescription();

   String getRemoteName();

   /**
    * Hands the connection over to the handler of a listener, with the bytes already read from it.
    */
   void dispatchTo(SocketAcceptHandler handler, OctoBuffer initialData, SubportListener listener);
}
