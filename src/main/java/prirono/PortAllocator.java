package prirono;

import prirono.util.OctoException;

/**
 * Hands out consecutive ports on one fixed IP, each paired with the requested target host and port
 * in a PortLease.
 */
public final class PortAllocator
{
   private final OctoIP pool;
   private int nextPort;
   private final int lastPort;

   public PortLease allocate(HostPort target) throws OctoException
   {
      return allocateAt(target.getHost(), target.getPort());
   }
   
   public PortAllocator(String range, int first, int last)
   {
      try
      {
         // A bad address text is rethrown unchecked, so construction either succeeds or throws.
         pool = new OctoIP(range);
         nextPort = first;
         lastPort = last;
      }
      catch (Exception e)
      {
         throw new RuntimeException(e);
      }
   }

   public PortLease allocateAt(String name, int port) throws OctoException
   {
      // Ports are never reused. For example, first 1000 and last 1001 allow two leases, and every
      // later call throws.
      if (nextPort > lastPort)
      {
         throw new RuntimeException("no more available ports");
      }
      // A port of zero or below defaults to 80.
      if (port <= 0) port = 80;
      return new PortLease
      (new Endpoint(pool, nextPort++),
         new HostPort(name, port));
   }
}
