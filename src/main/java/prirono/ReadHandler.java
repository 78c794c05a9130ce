package prirono;

/**
 * Called when a socket has data to read (or has reached end of stream).
 */
public interface ReadHandler {
  /**
   * Also called at end of stream, when the read then returns -1.
   */
  void onReadable();
}
