package prirono;

/**
 * Server side of a socket system that applies the default rules to every address.
 */
public final class DefaultServerEndpoint implements ServerEndpoint
{
    private final int port;
    private final SocketSystem system;

    public DefaultServerEndpoint(int port, SocketSystem system)
    {
        this.port = port;
        this.system = system;
    }

    @Override
    public PropertyMapper lookup(ChannelFactory address)
    {
        // Every address gets the same default mapper; the address itself is not consulted.
        return PropertyMapper.defaultMapper;
    }

    @Override
    public String toString()
    {
        return "server endpoint " + port + " of " + system.context;
    }
}
