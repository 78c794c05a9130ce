package prirono.util;

/**
 * Packet over an encoded byte array.
 */
public final class PacketImpl implements Packet {

  private final byte[] bytes;

  public PacketImpl(byte[] bytes) {
    this.bytes = bytes;
  }

  @Override
  public byte[] getBytes() {
    return bytes;
  }
}
