/*
 * Wraps a java.nio selector so a selector loop gets its ready channels as ReadyKey objects. select
 * blocks, then empties the selected-key set and copies each key's ready bits into the ReadyKey
 * attached by register. wakeup and fire share the wakeupPending flag, which select and clearWakeup
 * reset.
 */
package prirono;

import java.io.IOException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.IllegalBlockingModeException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;

import prirono.collect.util.CircularBuffer;
import prirono.collect.util.Collection;

/**
 * A java.nio selector.
 */
public final class SelectorWrapper implements SelectorHandle, WakeTask {
    private final Selector selector;
    /**
     * Volatile so a flag set by a wakeup on one thread is seen by a select on another.
     */
    private volatile boolean wakeupPending = false;
    private SyncTSComponent scheduler;

    SelectorWrapper(Selector selector) {
        this.selector = selector;
    }

    void setScheduler(SyncTSComponent scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public Collection select() throws IOException {
        // A wakeup requested after this point makes the select below return.
        wakeupPending = false;
        CircularBuffer ready = new CircularBuffer();
        try {
            selector.select();
            for (Iterator it = selector.selectedKeys().iterator(); it.hasNext(); ) {
                SelectionKey k = (SelectionKey) it.next();
                // The selector never clears its selected set itself; a key left in it would be
                // reported again on the next pass.
                it.remove();
                ReadyKey rk = (ReadyKey) k.attachment();
                // Ready bits are taken now, since the key may be cancelled before they are handled.
                if (rk != null && rk.ready(k)) ready.add(rk);
            }
        } catch (ClosedSelectorException e) {
            // Rethrown as an IOException so callers of select handle a single exception type.
            throw new IOException("Selector closed");
        }
        return ready;
    }

    @Override
    public void wakeup() {
        // Two wakeups before the next select reach the selector once; the second only sees the
        // flag already set.
        if (!wakeupPending) {
            wakeupPending = true;
            selector.wakeup();
        }
    }

    @Override
    public void clearWakeup() {
        wakeupPending = false;
    }

    @Override
    public ReadyKey register(SelectableChannel channel) {
        try {
            // Registered with no interests; they are set later through ReadyKey.setInterestOps.
            SelectionKey k = channel.register(selector, 0);
            ReadyKey rk = new ReadyKey(k);
            k.attach(rk);
            return rk;
        } catch (ClosedChannelException e) {
            // Each failure becomes null, as SelectorHandle.register promises, instead of an
            // exception.
            return null;
        } catch (ClosedSelectorException e) {
            return null;
        } catch (IllegalBlockingModeException e) {
            return null;
        }
    }

    @Override
    public void close() {
        try {
            selector.close();
        } catch (IOException e) {
            Log.log(e, "Closing " + this + " failed", 15, "TcpSel");
        }
    }

    @Override
    public void fire() {
        wakeup();
    }

    @Override
    public String toString() {
        return "selector of " + scheduler;
    }
}
