package prirono;

/**
 * Keeps one subport registry per address of a socket system.
 */
public final class PrefixDispatch
{
    /**
     * Binds the handle to the prefix on the inner address, creating its registry on first use.
     * Connections with the prefix go to the handle, which accepts sockets.
     */
    public static SubportRegistry register(ComponentContext context, ChannelFactory inner, int[] prefix, ListenHandle handle)
    {
        SubportRegistry r;
        // Lookup and put share the lock, so concurrent callers for one inner address get one
        // registry.
        synchronized (context.system.dispatchLock) {
            r = (SubportRegistry) context.system.dispatchers.get(inner);
            if (r == null) {
                r = new SubportRegistry(context, inner);
                context.system.dispatchers.put(inner, r);
            }
        }
        // Runs outside the lock; the handle must also be a SocketAcceptHandler or the cast fails.
        r.register(prefix, (SocketAcceptHandler) handle);
        return r;
    }
}
