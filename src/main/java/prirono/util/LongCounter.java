/*
 * Holds a long counter whose increment and read both lock the instance, so concurrent
 * incrementAndGet calls do not lose updates.
 */
package prirono.util;

import prirono.WaitNotify;

public final
class LongCounter extends WaitNotify
{
  private long value;
  public
  LongCounter(long initialValue)
  {
    this.value = initialValue;
  }
  public long incrementAndGet()
  {
    synchronized(this)
    {
      return ++value;
    }
  }
  public long getValue()
  {
    synchronized(this)
    {
      return value;
    }
  }
  @Override
  public String toString()
  {
    return String.valueOf(value);
  }
}
