/*
 * Watches the prepare socket for end of stream once the request has been fully written, then
 * closes the socket; readable events that arrive before that are ignored.
 */
package prirono.osa2;

import prirono.AsyncSocket;
import prirono.ReadHandler;
import prirono.util.ByteReader;
import prirono.util.OctoBuffer;

public class EndOfStreamChecker implements ReadHandler {
    final PrepareConnectTask connector;
    private final boolean[] doneFlag;
    private final AsyncSocket socket;

    @Override
    public void onReadable() {
        // doneFlag is the one-element array that PrepareConnectTask also hands to
        // PrepareSocketWriter, which sets it once the buffer is empty.
        if (doneFlag[0]) {
            PrepareConnectTask.getSystem(connector).log("Trying to read from prepare socket (to detect end of stream). ",
                    15, "josa2");
            ByteReader readBuf = new OctoBuffer();
            final int myReadCnt = socket.read(readBuf);
            // -1 means the peer ended the stream; any other count is only logged, and the bytes
            // are dropped with the local buffer.
            if (myReadCnt == -1) {
                PrepareConnectTask.getSystem(connector).log(
                        "Closing down prepare socket since the end of stream has been reached.", 15, "josa2");
                socket.close();
            } else {
                PrepareConnectTask.getSystem(connector).log("Have read (and skipped) " + myReadCnt
                        + " bytes from the prepare socket, but has still not reached end of stream. ", 15, "josa2");
            }

        }

    }

    EndOfStreamChecker(PrepareConnectTask connector, boolean[] doneFlag, AsyncSocket socket) {
        this.connector = connector;
        this.doneFlag = doneFlag;
        this.socket = socket;
    }
}
