package prirono.platform;

import java.net.UnknownHostException;

import prirono.HostLookup;
import prirono.IpAddress2;

/**
 * Host lookup of a platform.
 */
public interface HostResolver extends HostLookup
   {
   public IpAddress2[] resolveHost( String hostAddress ) throws UnknownHostException;

   @Override
   public default IpAddress2[] resolve( String host ) throws UnknownHostException
      {
      return resolveHost(host);
      }
   }
