package prirono.util;

public interface ByteReader2 extends Reader {

  /**
   * Narrows Reader's byte-reading methods without changing them.
   */
  @Override
  int read2(byte[] into);
  
  @Override
  int readRange(byte[] into, int next, int max);
  
  @Override
  int skipChars(int available);
    
}
