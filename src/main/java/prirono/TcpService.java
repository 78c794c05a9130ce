package prirono;

import java.io.IOException;

/**
 * Gives each component its {@link TcpSelector}.
 */
public final class TcpService implements ResourceFactory {
  /** Plain java.nio sockets */
  public static final TcpService DEFAULT = new TcpService(new SocketFactory());

  final SocketFactory socketFactory;

  public TcpService(SocketFactory socketFactory) {
    this.socketFactory = socketFactory;
  }

  /**
   * Returns the selector of the component, starting it if there is none yet.
   */
  public static TcpSelector selectorFor(SyncTSComponent component) {
    // The resource is keyed by DEFAULT, so this returns the selector created by DEFAULT's factory.
    return (TcpSelector) component.getOrCreateResource(DEFAULT);
  }

  @Override
  public Resource create(SyncTSComponent component) {
    try {
      return new TcpSelector(this, component);
    } catch (IOException e) {
      Log.log(e, "Could not create TCP selector for " + component, 5, "TcpSel");
      // Returns null when no selector can be opened; the error is logged at level 5.
      return null;
    }
  }

  @Override
  public String toString() { return "TCP service on " + socketFactory; }
}
