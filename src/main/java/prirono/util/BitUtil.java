/*
 * Floor base-2 logarithms found by a halving search, plus a zigzag mapping of signed longs.
 */
package prirono.util;

public final class BitUtil {
  /**
   * Counts leading zeros by testing the top 16, 8, 4, 2 and 1 bits and returns 31 minus that
   * count; 0 gives -1, any negative value gives 31.
   */
  public static int log2(int integer) {
    if (integer == 0)
      return -1;

    int r = 0;

    if ((integer & 0xffff0000) == 0) {
      r = r | 16;
      integer = integer << 16;
    }
    if ((integer & 0xff000000) == 0) {
      r = r | 8;
      integer = integer << 8;
    }
    if ((integer & 0xf0000000) == 0) {
      r = r | 4;
      integer = integer << 4;
    }
    if ((integer & 0xc0000000) == 0) {
      r = r | 2;
      integer = integer << 2;
    }
    if ((integer & 0x80000000) == 0)
      r = r | 1;
    else
      r = r | 0;
    return 31 - r;
  }

  public static int log2(long integer) {
    if (integer == 0)
      return -1;
    // A nonzero high word gives at most 31, so OR with 32 adds 32.
    if ((integer & 0xffffffff00000000L) == 0)
      return log2((int) integer);
    else
      return log2((int) (integer >>> 32)) | 32;
  }

  /** Zigzag-encodes a signed value so that values of small magnitude map to small unsigned values. */
  public static long zigZag(long in) {
    // Example: -1 becomes 1, 1 becomes 2, -2 becomes 3.
    return (in < 0) ? ~(in << 1) : ((in << 1));
  }

}
