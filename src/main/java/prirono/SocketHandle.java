package prirono;

import prirono.util.ByteReader;
import prirono.util.OctoBuffer;

/**
 * A connected TCP socket driven by a selector.
 */
public interface SocketHandle extends HandlerRegistry, SelectableOperation {

	/**
	 * @return number of bytes read, or -1 if the socket is shut down
	 */
	int read(OctoBuffer dest);

	/**
	 * Like read, but reads at most maxLen bytes.
	 */
	int readLimited(OctoBuffer dest, int maxLen);

	/**
	 * Writes what the socket takes now; written bytes are consumed from the reader.
	 */
	int write(ByteReader reader);

	/**
	 * Writes at most len bytes of the reader.
	 */
	int write(ByteReader reader, int len);

	void flush();

	void close();

	int getMaxSize();

	/**
	 * Hands the socket over to another component.
	 * 
	 * @return false if the socket has failed
	 */
	boolean moveTo(SyncTSComponent component, OctoBuffer buffer, Mover handler);

	ChannelFactory getLocalFactory();

	ChannelFactory getRemoteFactory();

	SyncTSComponent getContext();
}
