/*
 * Rewrites endpoints through a lookup table. remap tries the whole endpoint first, then only its
 * IP while keeping the port. adjust parses a literal-IP HostPort into an Endpoint, remaps it, and
 * builds a new HostPort only when remap hands back a different object.
 */
package prirono;

import prirono.collect.util.HashMap;

public final class AddressMapper
{
   private final HashMap mappings = null;

   public Endpoint remap(Endpoint ep)
   {
      if (mappings != null)
      {
         Endpoint v = (Endpoint) mappings.get(ep);
         // An exact endpoint match wins; the IP-only lookup runs only when the full endpoint has
         // no entry.
         if (v != null)
            ep = v;
         else
         {
            OctoIP ip = (OctoIP) mappings.get(ep.getIp());
            if (ip != null) ep = new Endpoint(ip, ep.getPort());
         }
      }

      return ep;
   }

   /**
    * Remaps the address of a host given by IP; host names are kept.
    */
   public HostPort adjust(HostPort hp)
   {
      if (!IpAddress.looksLikeIp(hp.getHost()))
         return hp;
      Endpoint ep;
      try
      {
         ep = new Endpoint(new OctoIP(hp.getHost()), hp.getPort());
      }
      catch (prirono.util.OctoException e)
      {
         return hp;
      }
      Endpoint mapped = remap(ep);
      // remap returns its argument unchanged when nothing matched, so an identity check is enough
      // to keep the caller's original HostPort.
      return mapped == ep ? hp : new HostPort(mapped.getIp(), mapped.getPort());
   }
}
