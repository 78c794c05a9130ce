package prirono;

/**
 * Gives access  to the system clock
 * @see SystemTime
 *
 */
public final class SystemClock extends TimedLogSource {
  @Override
  public void start() {
    
  }
  
  /**
   * Time in milliseconds from SystemTime.
   */
  @Override
  public long currentTime() { return SystemTime.millis();}

  /**
   * Milliseconds from an arbitrary origin that never jump.
   */
  public static long monotonicTime() { return System.nanoTime() / 1000000L; }
 
  }
