package prirono;

import java.io.IOException;

import prirono.util.ByteReader;
import prirono.util.OctoBuffer;

/**
 * Connection endpoint that polls, connects to a peer and sends buffers or frames.
 */
public abstract interface NativeConnection extends NativeChannel {

  /**
   * True once a pending connect has completed.
   */
  public abstract boolean poll()
    throws IOException;

  /**
   * True if connected at once, false while the connect is still pending.
   */
  public abstract boolean connect(Endpoint peer)
    throws IOException;

  /**
   * Returns an int count from reading up to length bytes into the buffer.
   */
  public abstract int sendBuffer(OctoBuffer buffer, int length)
    throws IOException;

  /**
   * Returns the number of bytes written; bytes the socket did not take stay in the reader.
   */
  public abstract int sendFrame(ByteReader reader)
    throws IOException;

  public abstract Endpoint getPeer();

  public abstract void flush()
    throws IOException;
}
