/*
 * Holds socket system settings read from attributes of an XML element, with the default settings
 * of SocketSystem filling in what is missing. The XML constructor checks srcaddr, parses the
 * comma-separated PreferredUdpPorts list and collects every attribute named srcaddr.<suffix> into
 * srcAddrs keyed by the interned suffix. The private constructor supplies fixed values, and the
 * copying constructor ignores its argument and uses those.
 */
package prirono;

import prirono.collect.util.HashMap;
import prirono.collect.util.IMapIterator;
import prirono.util.AttributeReader;
import prirono.util.OctoException;
import prirono.util.TextUtil;
import prirono.util.xml.XmlElement;
import prirono.util.xml.XmlNodeView;

/**
 * Socket system options read from an XML configuration
 *
 */
public final class SocksConfig {
  public final HashMap srcAddrs;
  public boolean logEnabled, logBadClients;
  public final int[] preferredUdpPorts;
  public final Object proxy;
  public final AddressMapper limits;
  public final boolean sendInOtherThread;
  final OctoIP srcAddr;
  private final ChannelFactory factory;
  SocksConfig(final XmlNodeView m, boolean expectProxies) throws OctoException {
    srcAddrs = new HashMap();
    logEnabled = AttributeReader.getBoolean(m, "socksys.log", SocketSystem.getDefaultSettings().logEnabled); 
    logBadClients = AttributeReader.getBoolean(m, "socksys.logBadClients", SocketSystem.getDefaultSettings().logBadClients);
    sendInOtherThread = AttributeReader.getBoolean(m, "socksys.sendDatagramsInOtherThread", SocketSystem.getDefaultSettings().sendInOtherThread);
    srcAddr = AttributeReader.getAddress((XmlElement) m, "srcaddr", (OctoIP)null);
    // Both checks apply only when expectProxies is false; with proxies srcAddr may stay null.
    if (!expectProxies) {
      if (srcAddr == null) {
        throw new OctoException(m, "srcaddr attribute must be present when we're not using proxies");
      }
      if (srcAddr.isLoopback()) {
        throw new OctoException(m, "srcaddr", "srcaddr is not allowed to belong to localhost. If UDP is not needed use 255.255.255.255 instead.");
      }
    }
    String preferredUdpPort = m.getAttribute("PreferredUdpPorts", "");
    String [] ports = TextUtil.split(preferredUdpPort, ',', false);
    // When the split yields no parts, the array from the default settings is assigned as is.
    if (ports.length == 0) {
      preferredUdpPorts = SocketSystem.getDefaultSettings().preferredUdpPorts;
    }
    else {
      preferredUdpPorts = new int[ports.length];
      try {
        for (int i = 0; i < 	ports.length; i++) 
        	preferredUdpPorts[i] = AttributeReader.parseInt(ports[i]); 
      } catch (OctoException ox) {
        // A bad entry is rethrown against the PreferredUdpPorts attribute of this element, keeping
        // the parser's message.
        throw new OctoException(m, "PreferredUdpPorts", ox.getMessage());
      }
    }
    proxy = null;
    limits = SocketSystem.getDefaultSettings().limits;
    factory = SocketSystem.getDefaultSettings().factory;

    for (IMapIterator it = m.attributeNames(); it.hasNext(); ) {
      String key = (String) it.next();
      // An attribute srcaddr.eth0 stores its required address under key eth0, while plain srcaddr
      // does not match the prefix.
      if (key.startsWith("srcaddr.")) {
        srcAddrs.put(key.substring("srcaddr.".length()).intern(), AttributeReader.requireAddress(m, key));
      }
    }
  }

  private SocksConfig() {
    srcAddrs = new HashMap();
    logEnabled = false;
    logBadClients = true;
    sendInOtherThread = false;
    preferredUdpPorts = new int[]{8247};
    srcAddr = OctoIP.LOOPBACK;
    proxy = null;
    limits = new AddressMapper();
    factory  = null;
  }

  SocksConfig(SocksConfig defaults) {
    this();
  }
  
}
