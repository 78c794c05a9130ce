package prirono;

import java.net.UnknownHostException;

import prirono.util.OctoException;

/**
 * Resolves literal IP addresses directly and passes other names to another resolver.
 */
public final class HostResolver implements HostLookup
{
    private final HostLookup delegate;

    /**
     * Check for IP address. If it is not an IP address, it is forwarded to the normal resolver.
     *
     * @param host The host address to lookup.
     * @return An array which contains the lookup result.
     * @throws UnknownHostException
     */
    @Override
    public OctoIP[] resolve(String host)
            throws UnknownHostException
    {
        // Literal addresses are parsed locally; parse errors become UnknownHostException like a
        // failed lookup.
        if (IpAddress.looksLikeIp(host)) {
            OctoIP[] tmp;
            try {
                tmp = new OctoIP[]{new OctoIP(host)};
            } catch (OctoException ex) {
                throw new UnknownHostException(ex.toString());
            }
            return tmp;
        } else {
            return delegate.resolve(host);
        }
    }
    
    public HostResolver(HostLookup delegate)
    {
        this.delegate = delegate;
    }
}
