package prirono;

import prirono.util.OctoBuffer;

/**
 * A connection a {@link ReadOperation} reads from.
 */
public interface ReadSource extends ChildComponent {
  SyncTSComponent getComponent();

  /**
   * @return number of bytes read, or -1 at end of stream
   */
  int readLimited(OctoBuffer dest, int limit);

  void setReadHandler(ReadHandler handler);

  /**
   * Takes the handler to remove, as ReadOperationReader passes itself.
   */
  void clearReadHandler(ReadHandler handler);
}
