/*
 * Parses an ID3v2.4 tag from a ByteReader into a list of frames, with lookup of a frame by id and
 * a text form listing each frame. The constructor reads and checks the header, then consumes
 * RawFrames until the declared size is used up.
 */
package prirono;

import prirono.collect.util.CircularBuffer;
import prirono.util.ByteReader;
import prirono.util.CharArrayBuilder;
import prirono.util.EndOfDataException;
import prirono.util.MiscUtil;
import prirono.util.OctoException;

public final class ID3v2Tag {


  private int flags = 0;

  private final CircularBuffer frames = new CircularBuffer(6);

  @Override
  public String toString() {
    CharArrayBuilder sb = new CharArrayBuilder();
    sb.writeString("ID3v2Tag(");

    for (int i=0; i<frames.size(); i++) {
      sb.writeObject(frames.get(i)).writeChar(',');
    }

    sb.writeString(")");
    return sb.toString();
  }

  public Id3Frame findFrame(String s) {
    for (int i = 0; i < frames.size(); i++) {
      Id3Frame frame = (Id3Frame) frames.get(i);
      if (MiscUtil.equalsSafe(frame.id, s))
        return frame;
    }
    return null;
  }

  public ID3v2Tag(ByteReader buffer) throws OctoException {
    // Three bytes form a 24-bit id checked below against the ID3 marker. Version 1024 is 0x0400,
    // major 4 and revision 0.
    int id = (buffer.readByte() & 0xff) << 16 | (buffer.readShort() & 0xffff);
    int version = buffer.readShort();

    flags = buffer.readByte();
    int size = parseSyncSafeSize(buffer);

    if (id != 0x494433)
      throw new OctoException("Not a ID3 tag");

    if (version != 1024)
      throw new OctoException("Only version 4 of id3 is supported");

    if (buffer.remaining() < size)
      throw new OctoException("Expected " + size + " bytes got " + buffer.remaining());

    // Parse frames until the tag size is used up or the buffer is empty
    while (size > 0 && buffer.hasMore()) {
      int pre = buffer.remaining();
      buffer.mark();
      frames.add(new RawFrame(buffer, size));
      // Each frame gets the remaining tag size, and size shrinks by the bytes that frame consumed.
      size -= pre - buffer.remaining();
    }

    // Bytes left over after the tag are reported as an assertion, not thrown.
    if (buffer.hasMore()) Assert.reportAssertion(false, "prirono.media3.id3.ID3v2Tag.java(ID3v2Tag.java:70)");
  }

  /** Reads a sync-safe size, 7 bits from each of four bytes */
  public static int parseSyncSafeSize(ByteReader buffer) throws EndOfDataException {
    // Each byte contributes 7 bits: bytes 0, 0, 2, 1 give 2<<7 | 1 = 257.
    int size = 0;
    size |= buffer.readByte() << 21;
    size |= buffer.readByte() << 14;
    size |= buffer.readByte() << 7;
    size |= buffer.readByte(  );
    return size;
  }

}
