package prirono;

import prirono.util.OctoBuffer;

/**
 * A connection that can be read from.
 */
public interface ReadableEndpoint extends ChildComponent {
   SyncTSComponent getComponent();

   /**
    * Reads at most max bytes.
    * @return number of bytes read, or -1 at end of stream
    */
   int readInto(OctoBuffer into, int max);

   /**
    * The handler is called when readInto has bytes or has reached end of stream.
    */
   void setReadHandler(ReadHandler handler);

   void clearReadHandler(ReadHandler handler);

   void closeConnection();
}
