package prirono.util;

/** A stream could mark and skip */
public interface Stream extends ByteCursor {
  /**
   * Reads up to max_wanted bytes into target after position after_last.
   */
  int readInto(byte[] target, int after_last, int max_wanted);
  
  long skip(long lim);
  
  @Override
  int nextValue() throws EndOfDataException;

  int available();
  
  /**
   * mark and reset pair to re-read from a remembered position.
   */
  void mark();
  
  void reset();

}
