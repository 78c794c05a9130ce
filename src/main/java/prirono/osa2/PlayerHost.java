package prirono.osa2;

import prirono.osa2.listeners.SeekCallback;
import prirono.util.xml.XmlNode;

/**
 * The side of a pull session that plays: answers the client's player validation, receives the
 * commands the pull session does not handle itself, and carries out seeks.
 */
public interface PlayerHost {
	String getValidationMethod();

	/**
	 * The result is sent as the value of dovalidateplayer, next to the method from
	 * getValidationMethod.
	 */
	String getValidationValue(String nonce);

	void onCommand(String cmd, XmlNode node);

	void setCuepoint(long cuepoint);

	void seek(String sessid, long pos, SeekCallback cb);
}
