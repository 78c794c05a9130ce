package prirono;

/**
 * A request of an URL path from a host.
 */
public final class ProtocolRequest {
  private final String protocol;
  private final IpUrl host;
  private final UrlPath path;

  public ProtocolRequest(String protocol, IpUrl host, UrlPath path) {
    this.protocol = protocol;
    this.host = host;
    this.path = path;
  }

  /**
   * The request as sent: a GET of the path, after which the host closes the connection.
   */
  @Override
  public String toString() {
    // The protocol name is joined to "/1.1", e.g. "HTTP" gives "HTTP/1.1"; lines end in CRLF and a
    // blank line ends the header.
    return "GET " + path + " " + protocol + "/1.1\r\n"
      + "Host: " + host + "\r\n"
      + "Connection: close\r\n"
      + "\r\n";
  }
}
