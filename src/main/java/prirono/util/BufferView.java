package prirono.util;

/**
 * A readable and writable byte buffer, as implemented by OctoBuffer.
 */
public interface BufferView extends ByteReader, ByteBlock {

  /** Shared empty view; nothing may be written to it. */
  BufferView EMPTY = new OctoBuffer(new byte[1], 0, 0);

  boolean isEmpty();

  /**
   * Consumes one byte and returns it as 0 to 255; throws EndOfDataException when no byte is left.
   */
  int readUByte() throws EndOfDataException;

  int getUByteAt(int index);

  int getIntAtOffset(int offset);

  /** Relative position of subs at or after start, or -1. */
  int indexOfBytes(byte[] subs, int start);

  /** Copies all bytes to out from off without consuming them; returns the count. */
  int copyInto(byte[] out, int off);

  int writeByte(int b);

  int writeBytes(byte[] data);

  int writeBytes(byte[] data, int offset, int length);

  /** Hands all bytes to the reader without consuming them; returns the count. */
  int writeTo(Reader reader);
}
