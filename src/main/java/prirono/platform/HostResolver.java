/*
 * Lets a platform's host lookup serve as a HostLookup: resolve forwards to resolveHost, so
 * implementations supply resolveHost and inherit resolve.
 */
package prirono.platform;

import java.net.UnknownHostException;

import prirono.HostLookup;
import prirono.OctoIP;

/**
 * Host lookup of a platform.
 */
public interface HostResolver extends HostLookup
   {
   public OctoIP[] resolveHost( String hostAddress ) throws UnknownHostException;

   @Override
   public default OctoIP[] resolve( String host ) throws UnknownHostException
      {
      return resolveHost(host);
      }
   }
