package prirono;

/**
 * Told the port a peer has bound to.
 */
public interface PortBindListener
   {
   /**
    * Receives the bound port number; no other result is reported.
    */
   void portBound( int port );
   }
