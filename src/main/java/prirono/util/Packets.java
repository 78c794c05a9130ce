/*
 * Builds packets from a payload prefixed with a short header.
 */
package prirono.util;

import prirono.Endpoint;

public final class Packets {
  
  public static Packet buildPacket(byte[] payload,long seq) {
    OctoBuffer b=new OctoBuffer();
    // Header: the value 3, then bits 0–39 of seq, lowest byte first, each written through
    // writeVarLong; bits above 39 are dropped.
    b.writeVarLong(3);
    b.writeVarLong((byte)  (seq &  0xffL));
    b.writeVarLong((byte)  ((seq >> 8 ) & 0xffL));
    b.writeVarLong((byte)  ((seq >> 16) & 0xffL));
    b.writeVarLong((byte)  ((seq >> 24)  & 0xffL));
    b.writeVarLong((byte)  ((seq >> 32)  & 0xffL));
    
    b.writeBytes(payload);
    return new PacketImpl(b.toBytes());
  }
  
  public static byte[] bytesOf(Endpoint ep) {
    return ep.toBytes();
  }
}
