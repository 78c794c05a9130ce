package prirono.util;

import prirono.WaitNotify;

/**
 * Put a value into the box, and check back if the last value was of any interest.
 */
public final
class MutableInt extends WaitNotify
{
  private int value;
  /* Put a new value into the box, while you get the old value out
  */
  public synchronized int getAndSet(int newValue)
  {
    int oldValue = value;
    value = newValue;
    return oldValue;
  }
  /**
   * By default zero (0)
   */
  public MutableInt()
  {
    this.value = 0;
  }
  public synchronized int get()
  {
    return value;
  }
  @Override
  public String toString()
  {
    return String.valueOf(value);
  }
  public
  synchronized int addAndGet( int delta )
  {
    value += delta;
    return value;
  }
  public
  MutableInt(int init)
  {
    this.value = init;
  }
}
