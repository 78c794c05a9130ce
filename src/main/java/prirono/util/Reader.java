package prirono.util;

public interface Reader {

  /**
   * Reads into the given source; returns a count.
   */
  int readInto(BaseSource semicolon);

  int read2(byte[] m);

  int readRange(byte[] into, int next, int max);
  
  /**
   * Skips up to the given count and returns how many were skipped.
   */
  int skipChars(int available);
  

}
