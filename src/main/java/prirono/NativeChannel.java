package prirono;

import java.io.IOException;

/**
 * A channel that can be registered with the selector of a {@link TcpSelector}.
 */
public interface NativeChannel {

  void setBlocking(boolean blocking) throws IOException;

  /**
   * @return the key of the registration, or null if the channel could not be registered
   */
  ReadyKey register(SelectorHandle selector);

  /**
   * May be null, e.g. when the local address cannot be read.
   */
  Endpoint getLocalAddress();

  void close();
}
