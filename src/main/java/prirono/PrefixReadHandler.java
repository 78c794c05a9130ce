package prirono;

/**
 * Checks the prefix the far side of a prefix stream answers with.
 */
public final class PrefixReadHandler implements Runnable {
    private final PrefixBaseProbe probe;
    private final ReadOperation read;
    private final OctoSocket socket;

    PrefixReadHandler(PrefixBaseProbe probe, ReadOperation read, OctoSocket socket) {
        this.probe = probe;
        this.read = read;
        this.socket = socket;
    }

    @Override
    public void run() {
        // A failed read ends the probe with the read's own status.
        if (!read.isSucceeded()) {
            PrefixBaseProbe.completeProbe(probe, read.getStatus());
            return;
        }
        // The far side echoes the 2-byte prefix; anything else means the wrong stream.
        int got = read.getBuffer().getShort(0) & 0xffff;
        // Both sides are masked to 16 bits, so an index above 0xffff matches only its low 16 bits.
        if (got == (PrefixBaseProbe.getIndex(probe) & 0xffff)) {
            // The echoed prefix is consumed, so later readers see only stream data.
            read.getBuffer().skip(2);
            PrefixBaseProbe.completeProbe(probe, 40001);
        } else {
            Log.log("Prefix " + PrefixBaseProbe.getIndex(probe) + " answered with " + got + " on " + socket, 15, "socksys");
            // The socket is closed before the probe completes with 40104.
            socket.close();
            PrefixBaseProbe.completeProbe(probe, 40104);
        }
    }
}
