package prirono;

/**
 * A connected TCP socket of the client layer.
 */
public final class OctoSocket extends AsyncSocket implements SocketChannel, ReadSource {

  public OctoSocket(SyncTSComponent component, SocketHandle socket) {
    super(component, socket);
  }
}
