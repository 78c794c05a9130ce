package prirono.util;

import prirono.WaitNotify;

public final
class SwappableFlag extends WaitNotify
{
  private boolean flag;
  /* Put a new value into the box, while you get the old value out
  */
  public synchronized boolean getAndSet(boolean newValue)
  {
    boolean oldValue = flag;
    flag = newValue;
    return oldValue;
  }
  public
  SwappableFlag( boolean flag )
  {
    this.flag = flag;
  }
}
