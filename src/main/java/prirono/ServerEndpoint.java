package prirono;

/**
 * The server side of a socket system; it gives the rules for the addresses used.
 */
public interface ServerEndpoint
{
    /**
     * @return the rules that apply to connections to the address
     */
    PropertyMapper lookup(ChannelFactory address);
}
