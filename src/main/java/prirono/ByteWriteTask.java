package prirono;

import prirono.util.Packets;

public class ByteWriteTask implements Shutdown {
	@Override
	    public void run() {
		final byte[] data = this.data;
		// Uses the connection's sequence value at run time, not at construction.
		Transport.send(this.connection, Packets.buildPacket(data, Transport.getSequence(this.connection).getValue()));
	} // run

    ByteWriteTask(Transport connection, byte[] data) {
        this.connection = connection;
        this.data = data;
    }


    final Transport connection;
    private final byte[] data;
} // ByteWriteTask
