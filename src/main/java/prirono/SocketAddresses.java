package prirono;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

/**
 * Converts between java.net socket addresses and Endpoint values, using the address and port.
 */
public final class SocketAddresses
{
   public static Endpoint fromSocketAddress(SocketAddress sa)
   {
      // Any SocketAddress that is not an InetSocketAddress throws ClassCastException here.
      InetSocketAddress isa = (InetSocketAddress) sa;
      return new Endpoint(isa.getAddress(), isa.getPort());
   }

   public static SocketAddress toSocketAddress(Endpoint ep)
   {
      return new InetSocketAddress(ep.getAddress(), ep.getPort());
   }
}
