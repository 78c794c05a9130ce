package prirono;

import prirono.util.ByteReader;
import prirono.util.OctoBuffer;

/**
 * A connected TCP socket driven by a selector.
 */
public interface SocketHandle extends HandlerRegistry, SelectableOperation, ConnectionHandle, ReadSource, Upstream {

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

	/**
	 * Closes after draining what the peer still sends, waiting for its FIN.
	 */
	@Override
	default void closeWhenDone() {
		// A new buffer receives whatever the peer still sends before its FIN.
		CarefulSocketCloser.closeCarefully(this, new OctoBuffer());
	}

	@Override
	default SyncTSComponent getComponent() {
		return getContext();
	}

	@Override
	default void writeSuggestion(prirono.util.TextSink out) {
		out.writeString(getStatusText());
	}

	@Override
	default int getStatus() {
		return getStatusCode();
	}

	@Override
	default int readInto(OctoBuffer into, int max) {
		return readLimited(into, max);
	}

	@Override
	default void closeConnection() {
		close();
	}

	@Override
	default boolean isClosed() {
		return isStopped();
	}

	/**
	 * Nothing is buffered above the socket, so the only news besides readiness is its closing.
	 */
	@Override
	default void setWakeup(Runnable wakeup) {
		// The wakeup is registered as a stop listener, so it runs when the socket closes.
		addStopListener(wakeup);
	}

	@Override
	default String getDescription() {
		return toString();
	}

	@Override
	default String getRemoteName() {
		// String.valueOf yields "null" when there is no remote factory, rather than throwing.
		return String.valueOf(getRemoteFactory());
	}

	@Override
	default void dispatchTo(SocketAcceptHandler handler, OctoBuffer initialData, SubportListener listener) {
		// A null initialData is replaced by an empty buffer, so the handler never receives null.
		handler.onSocket(initialData == null ? new OctoBuffer() : initialData, new OctoSocket(getContext(), this));
	}
}
