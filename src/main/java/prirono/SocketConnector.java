package prirono;

import java.io.IOException;

/**
 * Connects a TCP socket. The operation stops when the attempt is over: connected, or failed.
 */
public final class SocketConnector extends EventOperation implements Runnable {
  private final HostPort target;
  private TcpSocket socket;
  private OctoSocket connected;

  public SocketConnector(SyncTSComponent component, HostPort target) {
    super(component);
    this.target = target;
  }

  @Override
  protected void onStart() {
    Log.log("Connect: " + target, 15, "socksys");
    try {
      // Literal addresses are parsed, names are looked up.
      Endpoint ep = new Endpoint(IpAddress.resolve(target.getHost())[0], target.getPort());
      TcpSelector selector = TcpService.selectorFor(component);
      // A missing selector is turned into an IOException so it fails like a connect error.
      if (selector == null) throw new IOException("No TCP selector on " + component);
      socket = selector.newSocket(true, null);
      // A connect that completes at once finishes here; otherwise run finishes it when the socket
      // is ready.
      if (socket.connectTo(ep)) established();
      else socket.setConnectHandler(this);
    } catch (IOException e) {
      failed(e);
    }
  }

  /**
   * Run when the socket is ready to finish its connect.
   */
  @Override
  public void run() {
    try {
      // False means the connect is still pending; run is called again when ready.
      if (socket.finishConnect()) {
        // The handler is removed before finishing, so it is not called again.
        socket.clearConnectHandler(this);
        established();
      }
    } catch (IOException e) {
      failed(e);
    }
  }

  private void established() {
    connected = new OctoSocket(component, socket);
    finish(40001);
  }

  private void failed(IOException e) {
    Log.log("Connect to " + target + " failed: " + e, 15, "socksys");
    // socket is still null when lookup or the selector fails before it is made.
    if (socket != null) socket.close();
    // 40102 marks a failed connect; success ends with 40001.
    finish(40102);
  }

  public boolean isConnected() {
    return connected != null;
  }

  /**
   * @return the connected socket, or null if the connect failed
   */
  public OctoSocket getSocket() {
    return connected;
  }

  @Override
  public String toString() {
    return "connector to " + target;
  }
}
