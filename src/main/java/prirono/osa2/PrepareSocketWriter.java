/*
 * Write handler that sends the encoded prepare request. Each writable event writes whatever is
 * available; once the buffer is empty, the handler unregisters itself and sets the shared finished
 * flag.
 */
package prirono.osa2;

import prirono.AsyncSocket;
import prirono.WriteHandler;
import prirono.util.ByteSource;

public class PrepareSocketWriter implements WriteHandler {
    final PrepareConnectTask connector;
    private final ByteSource buffer;
    private final AsyncSocket socket;
    private final boolean[] finished;

    @Override
    public void onWritable() {
        if (buffer.available() > 0) {
            PrepareConnectTask.getSystem(connector).log("Writing to prepare socket ...", 15, "josa2");
            socket.write(buffer);
        } else {
            PrepareConnectTask.getSystem(connector).log("We have written all data to prepare socket. ", 15, "josa2");
            // Removing the handler ends further writable callbacks, and the flag below lets
            // EndOfStreamChecker start watching for end of stream.
            socket.setWriteHandler((WriteHandler) null);
            finished[0] = true;
        }

    }

    PrepareSocketWriter(PrepareConnectTask connector, ByteSource buffer, AsyncSocket socket, boolean[] finished) {
        this.connector = connector;
        this.buffer = buffer;
        this.socket = socket;
        this.finished = finished;
    }
}
