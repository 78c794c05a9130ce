package prirono;

import prirono.util.ByteReader;
import prirono.util.OctoBuffer;

/**
 * Base of channels inside a component. Closing a channel ends its write side with EOF.
 */
public abstract class AbstractChannel extends EventOperation implements Channel {
  /** Reads from this channel */
  protected ReadHandler reader;

  /**
   * Only one write listener is kept. addListener replaces the previous one.
   */
  private ChannelListener writeListener;

  /**
   * Set once by close and never cleared. After that, pump skips the reader unless atEof is given,
   * and isOpen reports false.
   */
  private boolean eofWritten = false;

  protected AbstractChannel(SyncTSComponent owner) {
    super(owner);
  }

  /** A reader has been set */
  protected abstract void onReaderAttached();

  /** The write side has been closed */
  protected abstract void onWriteClosed();

  /**
   * Reads at most count bytes into the buffer.
   * @return number of bytes read, or -1 at end of stream
   */
  public abstract int read(OctoBuffer dst, int count);

  public abstract ChannelFactory getInputChannel();

  public abstract ChannelFactory getOutputChannel();

  protected final void attach(ChannelParent parent) {
    parent.adopt(this);
  }

  protected final boolean isEofWritten() {
    return eofWritten;
  }

  /**
   * Lets the reader read once.
   * @param again whether another round is wanted while the reader stays
   * @param atEof whether the reader also runs once the write side has ended
   * @return true if pump should be called again
   */
  public final boolean pump(boolean again, boolean atEof) {
    ReadHandler r = reader;
    // With no reader there is nothing to run. After EOF the reader runs only if the caller passed
    // atEof.
    if (r == null || (eofWritten && !atEof)) return false;
    r.onReadable();
    ChannelListener l = writeListener;
    if (l != null) l.statusChanged();
    // Another round happens only if it was asked for, the same reader is still set and the
    // operation still runs. A reader that replaces or clears itself in onReadable ends the loop.
    return again && reader == r && isRunning();
  }

  @Override
  public final void setReadHandler(ReadHandler handler) {
    reader = handler;
    onReaderAttached();
  }

  @Override
  public final void clearReadHandler(ReadHandler oldHandler) {
    // Null clears any reader. Any other handler clears only itself, so an old handler cannot
    // remove the one that replaced it.
    if (oldHandler == null || oldHandler == reader) reader = null;
  }

  @Override
  public final boolean isReading() {
    return reader != null;
  }

  @Override
  public final int read(OctoBuffer dest) {
    // A read without a limit still takes at most 100000 bytes per call.
    return read(dest, 100000);
  }

  @Override
  public final int readLimited(OctoBuffer dest, int limit) {
    return read(dest, limit);
  }

  @Override
  public final int readAvailable(ByteReader from) {
    return readInto(from, from.available());
  }

  @Override
  public final void addListener(ChannelListener l) {
    writeListener = l;
  }

  @Override
  public final void removeListener(ChannelListener l) {
    // Only the listener that is currently set is removed.
    if (writeListener == l) writeListener = null;
  }

  /**
   * Nothing is held back, so the write listener is told it can write.
   */
  @Override
  public final void flush() {
    ChannelListener l = writeListener;
    if (l != null) l.statusChanged();
  }

  /** Ends the write side with EOF */
  @Override
  public final void close() {
    // A second close does nothing, so onWriteClosed runs at most once.
    if (!eofWritten) {
      eofWritten = true;
      onWriteClosed();
    }
  }

  @Override
  public final boolean isOpen() {
    // isReady needs only a running operation, so a channel closed for writing is not open but can
    // still be ready.
    return isRunning() && !eofWritten;
  }

  @Override
  public final boolean isReady() {
    return isRunning();
  }

  @Override
  public final boolean cancel(Runnable job) {
    return component.cancel(job);
  }

  @Override
  public final boolean isQueued(Runnable job) {
    return component.isScheduled(job);
  }

  @Override
  public final String getLabel() {
    return toString();
  }

  /** Nothing is read through the base channel itself */
  @Override
  public int getCount() {
    return 0;
  }

  @Override
  public final Object getHandle() {
    return getInputChannel();
  }
}
