package prirono;

import prirono.collect.util.CircularBuffer;
import prirono.collect.util.IIterator;
import prirono.util.ByteReader;
import prirono.util.OctoBuffer;

/**
 * Collects requests and encodes them for sending.
 */
public final class RequestEncoder {
  private final CircularBuffer requests = new CircularBuffer();

  public void add(ProtocolRequest request) {
    requests.add(request);
  }

  /**
   * @return the bytes of all requests, in the order they were added
   */
  public ByteReader encode() {
    OctoBuffer out = new OctoBuffer();
    for (IIterator it = requests.iterator(); it.hasNext(); ) {
      // Each request's toString is its wire text, written back to back with no separator.
      out.writeString(it.next().toString());
    }
    return out;
  }
}
