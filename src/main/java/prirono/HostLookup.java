package prirono;

import java.net.UnknownHostException;

/**
 * Looks up the IP addresses of a host.
 */
public interface HostLookup
{
    /**
     * @return at least one address
     * @throws UnknownHostException if the host has no address
     */
    public OctoIP[] resolve(String host) throws UnknownHostException;
}
