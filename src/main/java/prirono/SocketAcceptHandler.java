package prirono;

import prirono.util.OctoBuffer;

/**
 * Gets the connections accepted on a {@link ListeningSocket}.
 */
public interface SocketAcceptHandler {
	/**
	 * @param buf bytes already read from the socket
	 */
	void onSocket(OctoBuffer buf, OctoSocket socket);
}
