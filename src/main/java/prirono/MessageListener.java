package prirono;

/**
 * Receives text messages.
 */
public interface MessageListener
{
	void onMessage(String info);
}
