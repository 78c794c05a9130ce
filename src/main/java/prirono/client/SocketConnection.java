package prirono.client;

import prirono.CopyOperation;
import prirono.EventOperation;
import prirono.Log;
import prirono.ReadHandler;
import prirono.SocketChannel;
import prirono.StopCause;
import prirono.SyncTSComponent;
import prirono.util.ByteInput;
import prirono.util.OctoBuffer;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

/**
 * A socket connection that implements XmlSink. Packets given to
 * {@link #accept(XmlNode)} are written to the socket; packets read from the
 * socket are passed to the listener set using {@link #setListener(SessionListener)}.
 */
public class SocketConnection extends EventOperation implements XmlSink {

    /**
     * Creates the connection.
     * @param name Defines name when logging.
     */
    public SocketConnection(SyncTSComponent component,
            ByteInput initialData, SocketChannel channel, String name) {
        super(component);
        this.channel = channel;
        this.name = name;
        // Bytes already read before this connection was created are parsed before any newly read
        // data.
        if(initialData != null) {
            inputBuffer.readFrom(initialData);
        }
        addChild(channel);
    }

    /**
     * The writer starts disabled and is resumed by accept when data is queued.
     */
    @Override
    protected final void onStart() {
    	buffer = new OctoBuffer();
    	writer = new CopyOperation(channel, buffer);
    	writer.setEnabled(false);
    	addChild(writer);
        channel.setReadHandler(reader);
        writer.start();
    }

    /**
     * Logs if shouldLog and enqueues the xml. Shuts down if too much data is
     * waiting to be sent.
     */    
    @Override
    public final void accept(XmlNode e) {
        // Packets given while the connection is not running are dropped.
        if(isRunning()) {
            String s = e.toPacket(2);
            if (shouldLog(s, e))
                Log.log("We send on socket:\n" + e,
                        15, name);
            // Packets are written nul-terminated.
            buffer.writeStringNul(s);
            writer.resumeIfWaiting();
            // More than 10485760 bytes (10 MiB) waiting to be sent closes the connection, because
            // the peer is not reading.
            if(buffer.available() > 10485760) {
            	Log.log("There are " + buffer.available() +" bytes in the buffer, " +
            			"we shutdown as the other end is most likely not reading " +
            					"data", 138, name);
            	finish(40029);
            }
        }
    }

    /**
     * @return True if the data should be logged.
     */
    public boolean shouldLog(String s, XmlNodeView e) {
        return false;
    }

    public final void setListener(SessionListener l) {
        listener = l;
    }

    private SessionListener listener;

    public final SocketChannel channel;

    /**
     * Holds received data until complete packets can be parsed from it.
     */
    private final OctoBuffer inputBuffer = new OctoBuffer();

    /**
     * Reads from the socket.
     */
    private final ReadHandler reader = new SocketReader(this);

    /**
     * A buffer that holds outgoing messages.
     */
    private OctoBuffer buffer;

    private CopyOperation writer;

    private String name;

    static SessionListener getListener(SocketConnection s) {
        return s.listener;
    }

    static boolean closeWithCode(SocketConnection s, int c) {
        return s.finish(c);
    }

    static String getName(SocketConnection s) {
        return s.name;
    }

    static OctoBuffer getInputBuffer(SocketConnection s) {
        return s.inputBuffer;
    }

    
    /**
     * Flushes what the writer can send before the children are stopped.
     */
    @Override
    public final void handleStop(StopCause cause) {
        writer.readAvailable();
        super.handleStop(cause);
    }
}
