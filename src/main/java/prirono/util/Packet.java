package prirono.util;

/**
 * A complete packet, ready to be sent.
 */
public interface Packet {

  /** The encoded packet bytes. */
  byte[] getBytes();
}
