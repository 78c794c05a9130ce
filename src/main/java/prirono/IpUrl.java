package prirono;

/**
 * The host part of an URL given by IP address and port.
 */
public final class IpUrl {
  private final OctoIP address;
  private final int port;

  public IpUrl(OctoIP address, int port) {
    this.address = address;
    this.port = port;
  }

  public OctoIP getAddress() { return address; }

  public int getPort() { return port; }

  @Override
  public String toString() { return address.displayString() + ":" + port; }
}
