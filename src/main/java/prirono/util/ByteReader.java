/*
 * Combines ByteInput with Stream and adds typed reads of bytes, shorts, ints, strings and lines
 * that throw EndOfDataException, plus an input-stream view.
 */
package prirono.util;

public interface ByteReader extends ByteInput, Stream {
  @Override
  int readInto(byte[] buf, int ofs, int len);

  @Override
  long skip(long len);

  byte[] readBytes(int len) throws EndOfDataException;

  String readString(int len) throws EndOfDataException;

  @Override
  long readLong();

  byte readByte() throws EndOfDataException;

  @Override
  int nextValue() throws EndOfDataException;

  short readShort()throws EndOfDataException;

  int readInt() throws EndOfDataException;

  int readUShort() throws EndOfDataException;

  int readMediumInt() throws EndOfDataException;

  String readLine() throws EndOfDataException;
  
  WrappedInputStream asInputStream();
}
