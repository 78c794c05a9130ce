package prirono;

import java.io.IOException;
import java.nio.channels.SelectableChannel;

import prirono.collect.util.Collection;

/**
 * The selector a {@link TcpSelector} waits on.
 */
public interface SelectorHandle {

    /**
     * Blocks until a registered channel is ready or the selector is woken.
     *
     * @return the {@link ReadyKey}s of the ready channels
     */
    Collection select() throws IOException;

    /** Makes a blocked or the next select return at once */
    void wakeup();

    /** Forgets wakeups requested so far */
    void clearWakeup();

    /**
     * @return the key of the registration with no interests set, or null if it failed
     */
    ReadyKey register(SelectableChannel channel);

    /**
     * After close, SelectorWrapper's select throws an IOException.
     */
    void close();
}
