/*
 * Probe bound to a PendingConnection. The constructor links the probe to the parent and registers
 * it as one of the parent's tasks. When run, it finishes at once if the parent has no socket.
 * Otherwise it starts a two-byte ReadOperation on that socket as a child, with a timeout of 5000,
 * and passes the outcome to a PrefixReadHandler. Static helpers let other classes finish the probe
 * or read its index.
 */
package prirono;

public final class PrefixBaseProbe extends PrefixLink implements Runnable {
    private final PendingConnection parent;
    private final int index;

    @Override
    public void run() {
        OctoSocket socket = this.parent.getSocket();
        if (socket == null) {
            // Without a socket there is nothing to read, so the probe finishes from the parent
            // with reason "prefixbase".
            finishFrom(this.parent, "prefixbase");
            return;
        }
        ReadOperation ect = new ReadOperation(socket, 2);
        // The read is added as a child before it is started, so it belongs to the probe's lifetime
        // from the outset.
        addChild(ect);
        ect.setTimeout(5000);
        ect.start();

        ect.whenDone(new PrefixReadHandler(this, ect, socket));
    }

    PrefixBaseProbe(PendingConnection parent, PrefixStream prefix) {
        super(parent.context, prefix);
        this.parent = parent;
        this.index = prefix.prefix;
        attachListener(parent);
        parent.registerTask(this);
    }

    static boolean finishProbe(PrefixBaseProbe probe, ResultSource source, String reason) {
        return probe.finishFrom(source, reason);
    }

    static int getIndex(PrefixBaseProbe probe) {
        return probe.index;
    }

    static boolean completeProbe(PrefixBaseProbe probe, int code) {
        return probe.finish(code);
    }
}
