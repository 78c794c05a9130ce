package prirono.client;

/**
 * Names shared by the two ends of the xml session protocol.
 */
public interface ProtocolConstants {
}
