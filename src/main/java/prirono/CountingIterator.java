package prirono;

public class CountingIterator implements IntSequence {
  int next;
  int remaining;
  
  @Override
  public int next() {
    // Returns -1 once the count is used up, so -1 cannot be told apart from a real element equal
    // to -1. Example: first 3, remaining 2, step 4 yields 3, 7, then -1.
    if (remaining == 0) return -1;
    remaining--;
    int n = next;
    next += step;
    return n;
  }
  private final int step;
  /**
   * Construct a new CountingIterator
   * @param first first number in the sequence
   * @param remaining number of elements in the sequence
   * @param step difference of each consecutive number
   */
  CountingIterator(int first, int remaining, int step) {
    this.step = step;
    next = first;
    this.remaining = remaining;
  }
}
