package prirono.util;

/**
 * Bytes kept in a circular array: readPosition is the array index of the first byte, the data wraps
 * past the array end when isWrapped is true.
 */
public interface ByteBlock {

  byte[] backingArray();

  /**
   * An index into backingArray, not a stream offset; bufferOffset gives the stream offset.
   */
  int readPosition();

  int writePosition();

  /** Stream offset of the first byte. */
  long bufferOffset();

  boolean isWrapped();

  boolean isDirect();

  /** Copies the bytes out without consuming them. */
  byte[] copyBytes();
}
