/*
 * Reads bytes from the owner's channel into its input buffer, then takes out one line at a time,
 * parses each line as an XML packet and passes the packet to the owner's listener. End of stream
 * closes the owner with code 40103. A parse error, or an incomplete line longer than 1048576
 * bytes, closes it with 40029.
 */
package prirono.client;

import prirono.Log;
import prirono.ReadHandler;
import prirono.util.EndOfDataException;
import prirono.util.OctoException;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlParser;

/**
 * This class is responsible for reading data from a socket, parsing it and send it to the 
 * receiver
 */
public class SocketReader implements ReadHandler {

    SocketReader(SocketConnection socketConnection) {
        owner = socketConnection;
    }

    @Override
    public void onReadable() {
        int r = owner.channel.readInto(SocketConnection.getInputBuffer(owner));
        // A result of 0 means nothing new arrived, so there is nothing to parse.
        if (r == -1) {
            Log.log("Got eof when reading from socket", 15, SocketConnection.getName(owner));
            SocketConnection.closeWithCode(owner, 40103);
        }
        else if (r != 0) {
            // The loop handles every complete line in the buffer. When no complete line is left,
            // readLine throws and the loop returns to wait for the next read.
            while (!SocketConnection.getInputBuffer(owner).isEmpty()) {
                String s;
                try {
                    s = SocketConnection.getInputBuffer(owner).readLine();
                }
                catch (EndOfDataException e) {
                    // The size check stops a peer from growing a single packet without limit while
                    // it never ends the line.
                    if(SocketConnection.getInputBuffer(owner).available() > 1048576) {
                        Log.log("Xml document too large: " + SocketConnection.getInputBuffer(owner).available(), 10, SocketConnection.getName(owner));
                        SocketConnection.closeWithCode(owner, 40029);
                    }
                    return;

                }
                XmlNode node;
                try {
                    node = XmlParser.parseString(s);
                }
                catch (OctoException e1) {
                    Log.log("When parsing " + s + " from socket: " + e1, 15, SocketConnection.getName(owner));
                    SocketConnection.closeWithCode(owner, 40029);
                    return;
                }

                if (owner.shouldLog(s, node))
                    Log.log("We received on socket:\n" + s, 15, SocketConnection.getName(owner));
                // The listener must be set on the connection before data arrives.
                SocketConnection.getListener(owner).accept(node);
            }
        }
    }

    /**
     * The owner.
     */
    final SocketConnection owner;
}
