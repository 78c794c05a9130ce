package prirono;

import java.net.InetAddress;

/**
 * An IP address and a port.
 */
public final class Endpoint {
  private final OctoIP ip;
  private final int port;

  public Endpoint(OctoIP ip, int port) {
    this.ip = ip;
    this.port = port;
  }

  public Endpoint(int ip, int port) {
    this(new OctoIP(ip), port);
  }

  public Endpoint(InetAddress address, int port) {
    this(new OctoIP(address), port);
  }

  public OctoIP getIp() { return ip; }

  public int getPort() { return port; }

  public InetAddress getAddress() { return ip.toInetAddress(); }

  /** The address as the one-element result of a lookup */
  public OctoIP[] getAddresses() { return new OctoIP[] { ip }; }

  /** Address bytes followed by the port as two bytes, high byte first */
  public byte[] toBytes() {
    // Example: port 8080 (0x1F90) appends 0x1F then 0x90, so the array is two bytes longer than
    // the address.
    byte[] a = ip.bytes;
    byte[] b = new byte[a.length + 2];
    System.arraycopy(a, 0, b, 0, a.length);
    // The shift keeps bits 8 to 15; the cast in the next line keeps bits 0 to 7.
    b[a.length] = (byte) (port >> 8);
    b[a.length + 1] = (byte) port;
    return b;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Endpoint && port == ((Endpoint) o).port && ip.equals(((Endpoint) o).ip);
  }

  @Override
  public int hashCode() { return ip.hashCode() ^ port; }

  @Override
  public String toString() { return ip.displayString() + ":" + port; }
}
