package prirono.client;

/**
 * Handles the packets of one command of an {@link XmlSessionBase}, registered under the command.
 */
public interface XmlHandler {
}
