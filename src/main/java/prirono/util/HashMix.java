package prirono.util;

public final
class HashMix
{
  public static
  int hashLong(long value)
  {
    // value * 2^18 - 1 - value, then shift-xor and add steps spread the high bits into the low
    // 32 that are returned.
    long mixed = (value << 18) - 1 - value;
    mixed ^= mixed >>> 31;
    mixed += (mixed << 2) + (mixed << 4);
    mixed ^= mixed >>> 11;
    mixed += mixed << 6;
    mixed ^= mixed >>> 22;
    return (int) mixed;
  }
  /**
   * Combines two ints into one long and mixes it.
   */
  public static
  int hashInts( int high, int low )
  {
    // low goes into the upper 32 bits and high into the lower ones.
    return hashLong(high & 0xFFFFFFFFL | (long) low << 32);
  }
  /**
   * Mixes the hash codes of two objects, null counting as zero.
   */
  public static
  int hashObjects( Object a, Object b )
  {
    return hashInts(a == null ? 0 : a.hashCode(),
                    b == null ? 0 : b.hashCode());
  }
}
