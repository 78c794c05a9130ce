package prirono;

/**
 * Child of a {@link TcpSelector} that keeps it from shutting down before the sockets it tracks.
 */
final class ConnectionManager extends ShutdownManager {
  ConnectionManager(SyncTSComponent component) {
    super(component);
  }

  @Override
  public String toString() { return "connections of " + component; }
}
