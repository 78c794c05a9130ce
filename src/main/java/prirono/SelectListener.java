package prirono;

/**
 * Told about each pass of a {@link TcpSelector} over its ready channels.
 */
public interface SelectListener {
  /**
   * Gets the number of ready channels found in that pass.
   */
  void onSelect(int readyCount);
}
