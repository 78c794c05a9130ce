package prirono;

import prirono.collect.util.HashMap;

public final class AddressMapper
{
   /**
    * mappings is always null, so remap always returns ep unchanged.
    */
   private final HashMap mappings = null;

   public Endpoint remap(Endpoint ep)
   {
      if (mappings != null)
      {
         // An exact endpoint mapping takes priority. Otherwise only the IP is remapped and the
         // port is kept.
         Endpoint v = (Endpoint) mappings.get(ep);
         if (v != null)
            ep = v;
         else
         {
            IpAddress2 ify = (IpAddress2) mappings.get(ep.getIp());
            if (ify != null) ep = new Endpoint(ify, ep.getPort());
         }
      }

      return ep;
   }
}
