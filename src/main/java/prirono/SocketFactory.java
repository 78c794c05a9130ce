package prirono;

import java.io.IOException;
import java.net.StandardSocketOptions;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

/**
 * Creates the java.nio channels and selectors a {@link TcpSelector} works with.
 */
public final class SocketFactory {

  /**
   * Opens a socket listening on the given address.
   * @param reuseAddr whether the address may be bound while old connections on it linger
   */
  public ServerChannel listen(Endpoint target, boolean reuseAddr) throws IOException {
    ServerSocketChannel ch = ServerSocketChannel.open();
    try {
      // SO_REUSEADDR only affects a later bind, so it must be set before binding.
      ch.setOption(StandardSocketOptions.SO_REUSEADDR, Boolean.valueOf(reuseAddr));
      ch.bind(SocketAddresses.toSocketAddress(target));
    } catch (IOException e) {
      // Closed here so a failed setup does not leak the channel; the original exception is
      // rethrown.
      ch.close();
      throw e;
    }
    return new ServerChannel(ch);
  }

  /** Opens an unconnected socket */
  public OctoSocketChannel newServerChannel() throws IOException {
    return new OctoSocketChannel(SocketChannel.open());
  }

  /**
   * Opens an unconnected socket.
   * @param via local address to bind to, or null for any
   */
  public OctoSocketChannel newChannel(boolean nonblock, Endpoint via) throws IOException {
    SocketChannel ch = SocketChannel.open();
    try {
      // Blocking mode is the opposite of the nonblock flag.
      ch.configureBlocking(!nonblock);
      // With no local address the channel stays unbound until it connects.
      if (via != null) ch.bind(SocketAddresses.toSocketAddress(via));
    } catch (IOException e) {
      ch.close();
      throw e;
    }
    return new OctoSocketChannel(ch);
  }

  public SelectorWrapper openSelector() throws IOException {
    return new SelectorWrapper(Selector.open());
  }

  @Override
  public String toString() { return "java.nio sockets"; }
}
