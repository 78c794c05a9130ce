/*
 * Declares the reading, skipping, slicing and bit-level operations of a byte input, plus a shared
 * zero-length EMPTY block.
 */
package prirono.util;

public interface ByteInput extends ByteSource, BaseSource, ReadableSource {
  public static final ByteBlock EMPTY = new OctoBuffer(new byte[1],0,0);

  @Override
  int available();

  public int readInto(byte[] target, int afterLast);

  ByteReader slice(int ofs);

  int readBits(int numBits);

  @Override
  public int read(byte[] buf, int ofs);
  
  public boolean hasMore();

  int skipBytes(int len);

  byte[] toBytes();

  int remaining();

  int position();

  boolean isClosed();

  long readLong();

}
