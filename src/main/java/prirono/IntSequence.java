package prirono;

/**
 * A sequence of ints, read one at a time.
 */
public interface IntSequence {
  /**
   * @return the next number, or -1 when the sequence is used up
   */
  int next();
}
