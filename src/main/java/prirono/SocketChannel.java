package prirono;

import prirono.util.OctoBuffer;

/**
 * A socket as a channel of a component.
 */
public interface SocketChannel extends Channel, ShutdownNode {
  /**
   * Reads what is available into the buffer.
   * @return number of bytes read, or -1 at end of stream
   */
  int readInto(OctoBuffer into);
}
