/*
 * Sends the stored bytes over the connection as a packet stamped with the connection's current
 * sequence value, each time the task runs.
 */
package prirono;

import prirono.util.Packets;

public class ByteWriteTask implements Shutdown {
	@Override
	    public void run() {
		Transport.send(this.connection, Packets.buildPacket(this.data, Transport.getSequence(this.connection).getValue()));
	} // run

    ByteWriteTask(Transport connection, byte[] data) {
        this.connection = connection;
        this.data = data;
    }


    final Transport connection;
    private final byte[] data;
} // ByteWriteTask
