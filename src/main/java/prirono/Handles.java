package prirono;

/**
 * Helpers for stream handles.
 */
public final class Handles {
    /**
     * Returns the handle, which takes the requested address as its own unless it already knows
     * the address it actually uses.
     */
    public static StreamHandle wrap(ChannelFactory requested, ListenHandle handle) {
        // An address the handle already has is kept; the handle itself is returned, not a wrapper.
        if (handle.getAddress() == null) handle.setResolvedAddress(requested);
        return handle;
    }
}
