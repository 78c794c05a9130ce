package prirono;

import prirono.util.OctoBuffer;

/**
 * Serves data read from a connection to one read handler at a time.
 */
public interface ReadOperator extends ChildComponent
{
   /**
    * @return number of bytes moved, 0 if none are available, or -1 at the end
    */
   int read(OctoBuffer into, int max);

   int readBuffer(OctoBuffer into);

   /**
    * Only one read handler is served at a time; hasReadHandler tells whether one is set.
    */
   void setReadHandler(ReadHandler handler);

   void clearReadHandler(ReadHandler handler);

   boolean hasReadHandler();
}
