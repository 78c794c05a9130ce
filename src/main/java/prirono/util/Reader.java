package prirono.util;

public interface Reader {

  /**
   * Reads from the given source; returns a count.
   */
  int readInto(BaseSource source);

  int readArray(byte[] data);

  int readRange(byte[] data, int offset, int length);
  
  /**
   * Skips up to the given count and returns how many were skipped.
   */
  int skipBytes(int len);
  

}
