package prirono;

/**
 * Shutdown child of a {@link TcpSelector} that stands for its connections: the selector finishes
 * its shutdown only after this has.
 */
final class ConnectionManager extends ShutdownManager {
  ConnectionManager(SyncTSComponent component) {
    super(component);
  }

  @Override
  public String toString() { return "connections of " + component; }
}
