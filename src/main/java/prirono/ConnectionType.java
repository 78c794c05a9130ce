package prirono;

/**
 * The kind of address a connection is made to.
 */
public interface ConnectionType {
  /** Type of a connection that names no address of its own */
  ConnectionType DEFAULT = new HostPort("0.0.0.0", 0);
}
