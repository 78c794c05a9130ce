package prirono;

/**
 * Keeps the handlers that are run when a socket is ready to read or write.
 */
public interface HandlerRegistry {
  void setReadHandler(ReadHandler handler);

  void clearReadHandler(ReadHandler handler);

  void setWriteHandler(WriteHandler handler);

  void clearWriteHandler(WriteHandler handler);

  boolean isReading();
}
