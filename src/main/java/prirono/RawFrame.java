package prirono;

import prirono.util.ByteReader;
import prirono.util.OctoException;

/**
 * An ID3v2.4 frame kept as it was read: a four character id, a sync-safe size, two flag bytes and
 * the data.
 */
public final class RawFrame extends Id3Frame {
  public final int flags;
  public final byte[] data;

  /**
   * @param max bytes left in the tag; a frame claiming more is rejected
   */
  public RawFrame(ByteReader buffer, int max) throws OctoException {
    super(buffer.readString(4));
    int size = ID3v2Tag.parseSyncSafeSize(buffer);
    // The 10 counts the frame header: 4 id bytes, 4 size bytes and 2 flag bytes.
    if (size + 10 > max)
      throw new OctoException("Frame " + id + " of " + size + " bytes is larger than the tag");
    flags = buffer.readShort();
    // Data is read only after the size check has passed.
    data = buffer.readBytes(size);
  }
}
